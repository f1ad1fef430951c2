/*
 * Stand-in for the GDT (Tencent ads) conversion SDK's channel type (an ad SDK, not to be had here).
 */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
