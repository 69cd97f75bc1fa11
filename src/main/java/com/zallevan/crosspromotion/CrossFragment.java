/*
 * Shows cross-promotion ads in a titleless dialog that covers 90% of the screen. Both the exit
 * button and an empty ad set finish the hosting activity. setColumn and setShowDescription only
 * store values, which onCreateView reads when it builds the CrossAdView, so they take effect only
 * if called before the view is created.
 */
package com.zallevan.crosspromotion;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class CrossFragment extends DialogFragment {

    private static final String TAG = CrossFragment.class.getName();

    /**
     * Column setting passed to CrossAdView; stays 0 if setColumn is never called.
     */
    private int column;
    private boolean showDescription = false;

    private LinearLayout layout;
    private Button btnExit;

    public CrossFragment() {
        // Required empty public constructor
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, so this runs
        // straight after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cross_fragment, container, false);
        btnExit = view.findViewById(R.id.btnExit);
        layout = view.findViewById(R.id.layout);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not only this dialog.
                getActivity().finish();
            }
        });

        CrossAdView crossAdView = new CrossAdView(getContext());
        crossAdView.setColumn(column);
        crossAdView.setShowDescription(showDescription);
        crossAdView.setOrientation(LinearLayout.VERTICAL);
        // With no ads the activity is finished, and the inflated view is still returned without
        // any ad content added.
        if (crossAdView.hasCrossAds() == false) { //no data to display
            getActivity().finish();
        } else {
            layout.addView(crossAdView.getView());
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Window window = getDialog().getWindow();
        // Each dimension keeps 90% of the screen, truncated to int: a 1080x1920 display gives a
        // 972x1728 window.
        window.setLayout((int) (metrics.widthPixels - metrics.widthPixels * .1),
                (int) (metrics.heightPixels - metrics.heightPixels * .1));
        window.setGravity(Gravity.CENTER);
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }
}
