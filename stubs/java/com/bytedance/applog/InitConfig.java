/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK's configuration (an ad SDK, not to be had here).
 */
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
    }

    public void setEnablePlay(boolean enable) {
    }
}
