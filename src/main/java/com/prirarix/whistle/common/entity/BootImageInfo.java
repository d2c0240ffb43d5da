/*
 * Plain record of one boot image entry: id, status, name and image URL.
 */
package com.prirarix.whistle.common.entity;

public class BootImageInfo {
    public String id;

    public String status;

    public String name;

    public String image_url;
}
