package com.ironsource.adqualitysdk.sdk.bridge;

interface NetworkStateListener {
    /** @param type the ConnectivityManager type of the network now in use, or -1 when there is none */
    void onNetworkChanged(int type);
}
