package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK's connect call, which no Maven repository serves. The ad service is
 * never reached here, so every request reports connectFail.
 */
public final class TapjoyConnect {
    private TapjoyConnect() {
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
        if (notifier != null) notifier.connectFail();
    }
}
