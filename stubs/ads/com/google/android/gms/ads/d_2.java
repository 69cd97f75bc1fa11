// Stand-in for the Google Mobile Ads SDK (not served here): an ad size in dp.
package com.google.android.gms.ads;

public class d_2 {
    final int width;
    final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
