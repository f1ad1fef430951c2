/*
 * Stand-in for the Kuaishou ads SDK's configuration (an ad SDK, not to be had here).
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final String description;

    private TurboConfig(String description) {
        this.description = description;
    }

    public static class TurboConfigBuilder {
        private final StringBuilder description = new StringBuilder("init");

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            description.append(':').append(appId);
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            description.append(':').append(appName);
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            description.append(':').append(channel);
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(description.toString());
        }
    }
}
