/*
 * Home screen that wires three buttons to the popular, ringtone and fixed-track screens through
 * one click-listener helper, and fills a two-column grid with the song categories from
 * SongImageAdapter.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Home screen: opens the popular list, the ringtone categories and the fixed tracks, and holds the
 * song category grid.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        open(R.id.btn_popular, PopularActivity.class);
        open(R.id.btn_ringtone, RingtoneActivity.class);
        open(R.id.btn_offline, OfflineDataActivity.class);

        RecyclerView song_list = findViewById(R.id.song_list);
        // The application context is enough for the layout manager; the adapter is handed this
        // activity itself, so it can start screens from its tiles.
        song_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        song_list.setAdapter(new SongImageAdapter(this));
    }

    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures screen as a final value, so each button starts its own
                // screen on every tap.
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
