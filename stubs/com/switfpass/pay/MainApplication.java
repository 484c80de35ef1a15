/*
 * Stand-in for the SwiftPass billing SDK's constants (trade types).
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "wx_wap";
}
