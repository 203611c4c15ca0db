/*
 * Caller-tune screen that shows its layout, calls the ad helpers for an interstitial and a native
 * ad, and goes back through its back arrow.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Caller tune screen, opened from any operator tile of SimSelectionActivity.
 */
public class SetCallertuneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_callertune);
        AllAdCommonClass.AdShowActivityQue(this);
        // FBNativeBanner has an empty body, so my_template is left empty.
        Custom.FBNativeBanner(this, findViewById(R.id.my_template));
        View backBtn = findViewById(R.id.tvBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
