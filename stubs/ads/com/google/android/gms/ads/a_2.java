// Stand-in for the Google Mobile Ads SDK (not served here): the ad listener.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
