/*
 * Shows the fixed track list through OfflineDataAdapter and, when the user leaves by the back
 * arrow or by system back, stops and releases the MediaPlayer that the adapter keeps in its static
 * mp field, then finishes.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hosts OfflineDataAdapter's fixed list of tracks.
 */
public class OfflineDataActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_data);
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the override below, so the back arrow releases the player the same way
                // system back does.
                onBackPressed();
            }
        });
        RecyclerView offline_list = findViewById(R.id.offline_list);
        offline_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        offline_list.setAdapter(new OfflineDataAdapter(this));
    }

    // Stops and releases the player shared by OfflineDataAdapter rows before leaving
    @Override
    public void onBackPressed() {
        // An exception from a player whose state rejects stop, reset or release is printed and
        // dropped, so finish below still runs.
        try {
            if (OfflineDataAdapter.mp != null) {
                OfflineDataAdapter.mp.stop();
                OfflineDataAdapter.mp.reset();
                OfflineDataAdapter.mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
