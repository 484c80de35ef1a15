/*
 * The virtual order handed to the log reporter's onVirtualOrderReport.
 */
package com.solmetra.sdk.model;

public class SyToutiaoGetOrderBean {
}
