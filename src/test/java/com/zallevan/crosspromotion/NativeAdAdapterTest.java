/*
 * Tests how NativeAdAdapter places ad rows among a list's items and loads them. NamesAdapter
 * supplies text items and hands ad view types back to the base class. rows lists which positions
 * are ads, and adAt creates and binds an ad row to reach its ad view. The tests check item counts,
 * ad positions, the mapping from list position to item index, one-at-a-time ad loading and
 * test-device marking.
 */
package com.zallevan.crosspromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {

    /** The README's example. */
    static class NamesAdapter extends NativeAdAdapter<NativeAdAdapter.ViewHolder> {
        private final List<String> names;

        NamesAdapter(Context context, RecyclerView recyclerView, List<String> names) {
            super(context, recyclerView);
            this.names = names;
        }

        /**
         * The number of real items; the asserted getItemCount is this plus the ad rows.
         */
        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ad view types are built by the base class; only normal rows are this adapter's own.
            if (viewType != VIEW_TYPE_NORMAL) {
                return super.onCreateViewHolder(parent, viewType);
            }
            return new ViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Ad positions are bound by the base class, and normal positions are mapped back to an
            // item index first.
            if (getItemViewType(position) != VIEW_TYPE_NORMAL) {
                super.onBindViewHolder(holder, position);
                return;
            }
            ((TextView) holder.itemView).setText(names.get(getNormalViewPosition(position)));
        }
    }

    private static List<String> names(int count) {
        List<String> names = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            names.add("name " + n);
        }
        return names;
    }

    /**
     * A RecyclerView set as a real activity's content, so rows can be created and laid out.
     */
    private static RecyclerView list() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        return list;
    }

    /**
     * List positions that are ad rows, each followed by a space.
     */
    private static String rows(NativeAdAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (adapter.isThisAdView(position)) {
                rows.append(position).append(' ');
            }
        }
        return rows.toString();
    }

    /**
     * Creates and binds an ad row at position and returns the ad view it holds.
     */
    private static NativeExpressAdView adAt(NativeAdAdapter adapter, RecyclerView list, int position) {
        NativeAdAdapter.ViewHolder adRow = adapter.onCreateViewHolder(list, NativeAdAdapter.VIEW_TYPE_NATIVE_AD);
        adapter.onBindViewHolder(adRow, position);
        return (NativeExpressAdView) ((ViewGroup) adRow.itemView).getChildAt(0);
    }

    @Test
    public void adRowAfterEveryTwelveItemsLoadedInTurnWithTestDevices() throws Exception {
        RecyclerView list = list();
        String androidId = "1234567890abcdef";
        // Sets the device id that the SDK hashes when deciding whether this is a test device.
        Settings.Secure.putString(list.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        NamesAdapter adapter = new NamesAdapter(list.getContext(), list, names(30));
        assertFalse(adapter.getAdRequest().isTestDevice(list.getContext()));
        // The SDK names a device by the MD5 of its ANDROID_ID.
        byte[] hash = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
        // Upper-case hex padded to 32 digits, the form the later isTestDevice check matches.
        adapter.addTestDevice(String.format("%032X", new BigInteger(1, hash)));
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        // 30 items with an ad after every 12 give two ads: items 0-11, an ad, items 12-23, an ad,
        // then items 24-29, since the last 6 make no full group.
        assertEquals(32, adapter.getItemCount());
        assertEquals("12 25 ", rows(adapter));
        NativeAdAdapter.ViewHolder row = adapter.onCreateViewHolder(list, NativeAdAdapter.VIEW_TYPE_NORMAL);
        adapter.onBindViewHolder(row, 13);
        // Position 13 has one ad before it, so it shows item 12.
        assertEquals("name 12", ((TextView) row.itemView).getText().toString());

        // The first ad loads alone; the SDK's answer to it starts the second, shown once loaded.
        NativeExpressAdView firstAd = adAt(adapter, list, 12);
        NativeExpressAdView secondAd = adAt(adapter, list, 25);
        assertTrue(firstAd.isLoading());
        // No listener yet means the second ad hasn't started loading.
        assertNull(secondAd.getAdListener());
        firstAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(secondAd.isLoading());
        secondAd.getAdListener().onAdLoaded();
        // The failed first ad is hidden and the loaded second one is shown.
        assertEquals(View.GONE, firstAd.getVisibility());
        assertEquals(View.VISIBLE, secondAd.getVisibility());
        assertTrue(adapter.getAdRequest().isTestDevice(list.getContext()));
    }

    @Test
    public void adsFromTopTakeTheFirstRowAndOneForTheRemainder() {
        RecyclerView list = list();
        NamesAdapter adapter = new NamesAdapter(list.getContext(), list, names(30)) {
            @Override
            protected boolean showAdFromTop() {
                return true;
            }
        };
        // From the top, 30 items take ads at 0, 13 and 26: one before each full group of 12 and
        // one before the remaining 6.
        assertEquals(33, adapter.getItemCount());
        assertEquals("0 13 26 ", rows(adapter));
        assertEquals(0, adapter.getNormalViewPosition(1));
        // Position 14 has two ads before it, so it maps to item 12.
        assertEquals(12, adapter.getNormalViewPosition(14));
    }
}
