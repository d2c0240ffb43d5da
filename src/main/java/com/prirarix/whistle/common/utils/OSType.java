/*
 * Lists phone vendors, each paired with a lowercase system-name string that getValue returns, with
 * OTHERS carrying "other".
 */
package com.prirarix.whistle.common.utils;

public enum OSType {
  /**
   * 华为
   */
  HUAWEI("emui"),
  /**
   * 小米
   */
  XIAOMI("miui"),
  /**
   * OPPO
   */
  OPPO("coloros"),
  /**
   * VIVO
   */
  VIVO("funtouchos"),
  /**
   * 其他
   */
  OTHERS("other");

  private final String value;

  OSType(String value) {
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }
}
