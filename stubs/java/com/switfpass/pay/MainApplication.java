/*
 * Stand-in for the SwiftPass pay plugin's constants (billing; the real plugin is not to be had here).
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
