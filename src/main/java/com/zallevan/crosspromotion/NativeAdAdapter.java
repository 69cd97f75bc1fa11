package com.zallevan.crosspromotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

/**
 * Wrapper abstract class for RecyclerView adapter with native ads shown inside
 */
public abstract class NativeAdAdapter<VH extends NativeAdAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "NativeAdAdapter";

    private final float scale;
    private ArrayList<String> testDevices = new ArrayList<>();

    private Context context;
    private RecyclerView recyclerView;
    //Adview list contain ads, it will be initialize only once and reuse for lifetime of this instance
    private ArrayList<NativeExpressAdView> nativeExpressAdViews = new ArrayList<>();

    protected static final int VIEW_TYPE_NORMAL = 0;
    protected static final int VIEW_TYPE_NATIVE_AD = 1;


    public NativeAdAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        scale = context.getResources().getDisplayMetrics().density;
        this.recyclerView = recyclerView;

        // Every id in this list is added to each request built by getAdRequestBuilder.
        testDevices.add("DC8C62BAE07E0AB7BB09C753F74A3F10");
        testDevices.add("7E5F2EDA772246F57AD3D03B109BDB51");
        testDevices.add("F0ECB298A9D201378BFC2797B2F79052");
        testDevices.add("757E3C2846B7EC55A0F0150BAC4DE8EA");


    }

    private void addNativeExpressAds(int numberOfAds) {
        // The loop bound is inclusive, so numberOfAds + 1 entries are created and set up.
        for (int index = 0; index <= numberOfAds; index++) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            nativeExpressAdViews.add(adView);
            // Hidden views are made visible again in onAdLoaded.
            if (keepHiddenUntilNativeAdLoaded()) {
                adView.setVisibility(View.GONE);
            }
        }

        setUpAndLoadNativeExpressAds(numberOfAds);
    }

    public void addTestDevice(String device) {
        this.testDevices.add(device);
    }

    public void clearAllTestDevices() {
        this.testDevices.clear();
    }

    /**
     * Ad width: the whole screen width minus a tenth of it
     */
    protected int getNativeAdWidth() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, 1080 px gives 1080 - 108 = 972 px.
        return width - width/10;
    }

    /**
     * In dp unit
     */
    protected int getNativeAdHeight() {
        return 150;
    }

    protected int getNativeAdUnitResourceId() {
        return R.string.ad_native_unit_id;
    }


    /**
     * Returns resource Id for Layout File applied to the Native ads
     *
     * @return reference to resource Id
     */
    protected int getNativeAdViewLayoutResourceId() {
        return R.layout.ad_adapter_item;
    }


    /**
     * Every item slot is an ad plus its normal items, so the cycle length is 12 + 1 = 13.
     */
    private int getShowAtModulusPosition() {
        return getShowAdPerItems()+1;
    }



    /**
     * Number of normal items shown between two ads.
     *
     * @return number of items per ad
     */
    protected int getShowAdPerItems() {
        return 12;
    }

    /**
     * @return true to place an ad at the very first position
     */
    protected boolean showAdFromTop() {
        return false;
    }

    protected int getWidthOfView(View view) {
        // Gives the inner width in dp, for example 1080 px with 0 padding at density 3.0 gives
        // 360.
        return (int) ((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / this.scale);
    }

    protected int getNormalViewPosition(int position) {
        // For example, position 20 minus 20/13 = 1 ad gives normal index 19. With showAdFromTop,
        // one more is taken off for the leading ad.
        return position - (position / getShowAtModulusPosition()) - ((showAdFromTop()) ? 1: 0);
    }



    /**
     * return true for showing ads as hidden and then visible later only after loading completed. If false then the visibility will be always present
     */
    protected boolean keepHiddenUntilNativeAdLoaded() {
        return true;
    }

    /**
     * Creates a holder wrapping the native ad item layout
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(getNativeAdViewLayoutResourceId(), parent, false);
        return (VH) new NativeExpressAdViewHolder(view);
    }

    /**
     * Loads the ad at the given position, then the following ones in turn
     *
     * @param position position of the ad to be load
     */
    private void loadNativeExpressAd(final int position) {
        // Loading is sequential: each listener starts the next index, and the chain ends once the
        // index passes the list size.
        if (position < nativeExpressAdViews.size()) {
            final NativeExpressAdView adView = nativeExpressAdViews.get(position);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // getNativeAdView falls back to index 0 for an out-of-range position.
                    super.onAdLoaded();

                    // Show the ad now that it has loaded
                    if (keepHiddenUntilNativeAdLoaded())
                        getNativeAdView(position).setVisibility(View.VISIBLE);

                    int nextAdPosition = position + 1;
                    loadNativeExpressAd(nextAdPosition);
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Load the next ad from the adapter.
                    int nextAdPosition = position + 1;
                    loadNativeExpressAd(nextAdPosition);
                }


            });
            adView.loadAd(getAdRequest());
        }
    }

    private void setUpAndLoadNativeExpressAds(final int numberOfAds) {
        // Set the ad size and unit id once the RecyclerView has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= numberOfAds; i++) {
                    final NativeExpressAdView adView = getNativeAdView(i);
                    final AdSize adSize =
                            new AdSize(getNativeAdWidth(), getNativeAdHeight());
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(NativeAdAdapter.this.context.getResources().getString(getNativeAdUnitResourceId()));
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(0);
            }
        });
    }

    public abstract int getCount();


    private NativeExpressAdView getNativeAdView(int index) {
        // Any out-of-range index is mapped to the first entry rather than throwing.
        if (index < 0 || index >= nativeExpressAdViews.size())
            index = 0;
        return nativeExpressAdViews.get(index);
    }


    @Override
    public int getItemCount() {
        // For example, 30 items at 12 per ad gives 2 ads and 32 rows. With showAdFromTop, the
        // remainder of 6 adds a third ad.
        int numberOfAds = getCount() / getShowAdPerItems();
        //Add one more ad for a non-zero remainder
        if (showAdFromTop() && getCount() % getShowAdPerItems() != 0) {
            numberOfAds ++;
        }
        if (nativeExpressAdViews.size() == 0 ) {
            addNativeExpressAds(numberOfAds);
        }
        return numberOfAds + getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showAdFromTop()) {
            return ((position == 0 || position % getShowAtModulusPosition() == 0) ? VIEW_TYPE_NATIVE_AD: VIEW_TYPE_NORMAL);
        } else {
            // Without showAdFromTop, ads fall where (position + 1) % 13 == 0, that is positions
            // 12, 25, 38, and position 0 is never an ad.
            return (position == 0 ? VIEW_TYPE_NORMAL : ((position + 1) % getShowAtModulusPosition() == 0) ? VIEW_TYPE_NATIVE_AD : VIEW_TYPE_NORMAL);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof NativeExpressAdViewHolder) {
            NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
            NativeExpressAdView adContainerView =
                    getNativeAdView(position / getShowAtModulusPosition());

            // The NativeExpressAdView is recycled so need to remove it from its parent,
            // if one exists.
            ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
            // The view being added may still be attached to another parent from an earlier bind,
            // so both the card and the old parent are cleared first. A view can have only one
            // parent.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            if (adContainerView.getParent() != null) {
                ((ViewGroup) adContainerView.getParent()).removeView(adContainerView);
            }

            // Add The Native Express ad to the native express ad view.
            adCardView.addView(adContainerView);
        } else {
            Log.e(TAG, "Not an NativeAdView");
        }
    }

    public void setTestDevices(ArrayList<String> testDevices) {
        // The list is copied, so later changes to the caller's list do not affect requests.
        this.testDevices = new ArrayList<String>(testDevices);
    }

    public AdRequest.Builder getAdRequestBuilder() {
        // Create an ad request with every registered test device added.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        for (String device : this.testDevices) {
            adRequestBuilder.addTestDevice(device);
        }
        return adRequestBuilder;
    }

    public AdRequest getAdRequest() {
        return getAdRequestBuilder().build();
    }

    /**
     * Base ViewHolder for the items of this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A class that represents a ViewHolder for the Native Express ad.
     */
    public static class NativeExpressAdViewHolder extends ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isThisAdView(int position) {
        return (getItemViewType(position) == VIEW_TYPE_NATIVE_AD);

    }

}
