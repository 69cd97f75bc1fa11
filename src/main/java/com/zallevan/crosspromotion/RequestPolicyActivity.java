/*
 * Shows a policy screen only until it is accepted; the accepted flag in shared preferences sends
 * later starts straight on to the subclass's next screen.
 */
package com.zallevan.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the privacy policy with an Accept button. Accepting is remembered; once accepted, the app
 * goes on to getNextActivity() at once.
 */
public abstract class RequestPolicyActivity extends Activity {

    private static final String ACCEPTED = "policy_accepted";

    public abstract Class getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(BannerBaseActivity.PREFS, MODE_PRIVATE);
        if (prefs.getBoolean(ACCEPTED, false)) {
            openNextActivity();
            return;
        }
        setContentView(R.layout.request_policy);
        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before leaving, so the next start skips the policy even if this activity
                // is destroyed at once.
                prefs.edit().putBoolean(ACCEPTED, true).apply();
                openNextActivity();
            }
        });
    }

    private void openNextActivity() {
        startActivity(new Intent(this, getNextActivity()));
        // Finishing removes the policy screen from the back stack, so Back doesn't return to it.
        finish();
    }
}
