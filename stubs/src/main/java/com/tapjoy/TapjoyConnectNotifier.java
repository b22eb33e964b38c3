package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's connect callback, which no Maven repository serves.
 */
public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
