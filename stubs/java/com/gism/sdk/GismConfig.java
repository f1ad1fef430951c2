/*
 * Stand-in for the Gism (UC ads) SDK's configuration (an ad SDK, not to be had here).
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    final String description;

    private GismConfig(String description) {
        this.description = description;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private final StringBuilder description = new StringBuilder("init");

        public Builder appID(String appId) {
            description.append(':').append(appId);
            return this;
        }

        public Builder appName(String appName) {
            description.append(':').append(appName);
            return this;
        }

        public Builder appChannel(String channel) {
            description.append(':').append(channel);
            return this;
        }

        public GismConfig build() {
            return new GismConfig(description.toString());
        }
    }
}
