package com.zallevan.crosspromotion;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Base of the app's screens: a banner, an interstitial shown every few calls, the exit dialog with
 * the promoted apps and their loader, and runtime permissions.
 */
public class BannerBaseActivity extends FragmentActivity {

    private static final String TAG = "BannerBaseActivity";
    static final String PREFS = "crosspromotion";
    /** The promoted apps, a JSON array kept as the server sent it. */
    static final String APPS = "apps";
    /** Points startLoader at another server, such as the stand-in in stubs/. */
    public static final String SERVER_PROPERTY = "crosspromotion.url";

    private boolean showCrossAds = false;
    private NativeExpressAdView interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInterstitialAdNeedOnThisActivity()) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            interstitial = loadAd((int) (metrics.widthPixels / metrics.density),
                    (int) (metrics.heightPixels / metrics.density), R.string.ad_interstitial_unit_id);
        }
    }

    protected boolean isInterstitialAdNeedOnThisActivity() {
        return true;
    }

    private NativeExpressAdView loadAd(int width, int height, int unitId) {
        NativeExpressAdView adView = new NativeExpressAdView(this);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdUnitId(getString(unitId));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** Loads a standard 320x50 banner into the layout's banner place. */
    public void initBanner() {
        ViewGroup banner = findViewById(R.id.banner);
        banner.addView(loadAd(320, 50, R.string.ad_banner_unit_id));
    }

    /** Counts the calls under key and shows the interstitial on every count-th one. */
    public void showInterstitial(String key, int count) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        int calls = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, calls).apply();
        if (interstitial != null && calls % count == 0) {
            if (interstitial.getParent() != null) {
                ((ViewGroup) interstitial.getParent()).removeView(interstitial);
            }
            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(interstitial);
            dialog.show();
        }
    }

    public void setShowCrossAds(boolean showCrossAds) {
        this.showCrossAds = showCrossAds;
    }

    @Override
    public void onBackPressed() {
        if (!showCrossAds) {
            super.onBackPressed();
            return;
        }
        CrossFragment crossFragment = new CrossFragment();
        crossFragment.setColumn(2);
        crossFragment.setShowDescription(true);
        crossFragment.show(getSupportFragmentManager(), "cross");
    }

    /**
     * Fetches the promoted apps from url, or from the SERVER_PROPERTY setting where it is set, on
     * a thread called name, and keeps them for CrossAdView. A failed fetch keeps the old list.
     */
    public void startLoader(String url, String name) {
        final String source = System.getProperty(SERVER_PROPERTY, url);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(source).openStream()) {
                    String apps = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    new JSONArray(apps);
                    prefs.edit().putString(APPS, apps).apply();
                } catch (Exception e) {
                    Log.w(TAG, "Promoted apps not loaded from " + source, e);
                }
            }
        }, name).start();
    }

    /** Goes on to onPermissionGranted at once where permission is granted, else asks for it. */
    public void requestPermission(int code, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(code, permission);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both are empty where the request was interrupted.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions[0]);
        } else {
            onPermissionDenied(requestCode, permissions[0]);
        }
    }

    public void onPermissionGranted(int code, String permission) {
    }

    public void onPermissionDenied(int code, String permission) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
