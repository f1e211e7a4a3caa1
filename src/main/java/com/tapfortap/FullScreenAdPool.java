/*
 * Defines a listener that receives either a failure signal or a loaded full-screen ad.
 */
package com.tapfortap;

class FullScreenAdPool {
    interface PoolListener {
        void onFail();
        void onSuccess(FullScreenAd ad);
    }

    void loadInterstitial() {
        // stub
    }

    void loadAppWall() {
        // stub
    }

}
