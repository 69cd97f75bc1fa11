/*
 * Supplies MainActivity as the next activity for the inherited policy flow.
 */
package com.pelmebex.photoframe;

import com.zallevan.crosspromotion.RequestPolicyActivity;

public class PolicyActivity extends RequestPolicyActivity {
    @Override
    public Class getNextActivity() {
        return MainActivity.class;
    }
}
