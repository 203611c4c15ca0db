/*
 * Shows eight operator buttons, and every one of them starts SetCallertuneActivity with the same
 * intent and no extras, so the operator picked here is not passed on. The tvBack view and the back
 * key both end up in onBackPressed, which finishes the activity.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class SimSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_select);
        AllAdCommonClass.AdShowActivityQue(this);
         Custom.FBNativeBanner(this,findViewById(R.id.my_template));
        View backBtn = findViewById(R.id.tvBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All eight ids must exist in activity_sim_select. A missing one returns null, and the
        // setOnClickListener call on it below throws NullPointerException.
        LinearLayout img_vodafone = findViewById(R.id.img_vodafone);
        LinearLayout img_docomo = findViewById(R.id.img_docomo);
        LinearLayout img_idea = findViewById(R.id.img_idea);
        LinearLayout img_airtel = findViewById(R.id.img_airtel);
        LinearLayout img_bsnal = findViewById(R.id.img_bsnal);
        LinearLayout img_jio = findViewById(R.id.img_jio);
        LinearLayout img_mts = findViewById(R.id.img_mts);
        LinearLayout img_videocon = findViewById(R.id.img_videocon);


        img_vodafone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All eight listeners build the same intent. To give one operator its own
                // behaviour, change that listener or add an extra to its intent here.
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });
        img_docomo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identical to the previous button: same target activity and no extras.
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });
        img_idea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });img_airtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });
        img_bsnal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });img_jio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });
        img_mts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));
            }
        });
        img_videocon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last of the eight identical launches.
                startActivity(new Intent(SimSelectionActivity.this.getApplicationContext(), SetCallertuneActivity.class));

            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity. The extra finish() has no further effect.
        super.onBackPressed();
        finish();
    }
}
