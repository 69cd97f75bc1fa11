/*
 * Builds a grid of tappable text entries from the app list cached in shared preferences, with
 * column entries to each horizontal row. The list is read once in the constructor, so getView
 * shows it as it stood then. setColumn must be given a value of at least 1 before getView, since
 * the index is divided by it.
 */
package com.zallevan.crosspromotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promoted apps that BannerBaseActivity.startLoader kept, column entries to a row. Tapping an
 * entry opens its store link.
 */
public class CrossAdView extends LinearLayout {

    private JSONArray apps;
    private int column;
    private boolean showDescription;

    public CrossAdView(Context context) {
        super(context);
        try {
            // An absent key reads as "[]", and stored text that doesn't parse is replaced by an
            // empty array, so apps is never null.
            apps = new JSONArray(context.getSharedPreferences(BannerBaseActivity.PREFS, Context.MODE_PRIVATE)
                    .getString(BannerBaseActivity.APPS, "[]"));
        } catch (JSONException e) {
            apps = new JSONArray();
        }
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    public boolean hasCrossAds() {
        return apps.length() > 0;
    }

    public View getView() {
        removeAllViews();
        LinearLayout row = null;
        for (int index = 0; index < apps.length(); index++) {
            // Starts a new row at each multiple of column: 5 apps with column 2 give rows of 2, 2
            // and 1.
            if (index % column == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final JSONObject app = apps.optJSONObject(index);
            TextView entry = new TextView(getContext());
            entry.setPadding(16, 16, 16, 16);
            entry.setText(showDescription ? app.optString("name") + "\n" + app.optString("description")
                    : app.optString("name"));
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("link"))));
                }
            });
            // Width 0 with weight 1 splits each row evenly among its entries, so a short last row
            // spreads its entries over the full width.
            row.addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }
}
