/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK's OAID observer (an ad SDK, not to be had here).
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
