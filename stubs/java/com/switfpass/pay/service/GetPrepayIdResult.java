/*
 * Stand-in for the SwiftPass plugin's prepay result (outside code not to be had here).
 */
package com.switfpass.pay.service;

import com.switfpass.pay.utils.XmlUtils;

import java.util.Map;

public class GetPrepayIdResult {
    public String errCode;
    public String errMsg;

    /**
     * Reads status and message from the gateway's XML reply.
     */
    public void parseFrom(String content) {
        try {
            Map<String, String> map = XmlUtils.parse(content);
            errCode = map.get("status");
            errMsg = map.get("message");
        } catch (Exception e) {
            errCode = "-1";
            errMsg = e.toString();
        }
    }
}
