// Stand-in for the Google Mobile Ads SDK (not served here): the ad view. A load shows a plain
// placeholder of the ad's size and tells the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class i extends FrameLayout {
    /** What the real SDK reports for a request that lacks its size or unit id. */
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private a_2 listener;
    private d_2 size;
    private String unitId;

    public i(Context context) {
        super(context);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void setAdSize(d_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        final boolean valid = size != null && unitId != null && !unitId.isEmpty();
        if (valid) {
            float density = getResources().getDisplayMetrics().density;
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setTextColor(Color.BLACK);
            placeholder.setBackgroundColor(0xFFFFD54F);
            placeholder.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(placeholder, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
