package com.prirarix.whistle.common.entity;

/**
 * Data part of the reply to a receipt export by mail; the client only reads the reply status.
 */
public class ExportReceiptResult {
}
