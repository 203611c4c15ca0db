/*
 * Sets up a screen of ringtone categories. onCreate calls AllAdCommonClass.AdShowActivityQue and
 * Custom.FBNativeBanner, wires the back view and, only when Custom.checkInternetConnection reports
 * a connection, sends a Volley POST to JSON_URL. The response's "data" array fills
 * ringtone_mp3_list, and the RecyclerView then gets a two-column grid with a RingtoneImageAdapter.
 * Without a connection the no_internet view is shown and no request is made. Back navigation stops
 * and releases PopularAdapter's shared player before finishing.
 */
package com.welvono.setjiocallertune;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneActivity extends AppCompatActivity {
    private String JSON_URL = " http://ringtones.example/app/app/SetCallerTuneCatCallerInfo";
    /**
     * Filled in response order with each "data" entry's toString(); object entries become their
     * JSON text.
     */
    private ArrayList<String> ringtone_mp3_list;
    private RecyclerView rington_list;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);

        AllAdCommonClass.AdShowActivityQue(RingtoneActivity.this);
        Custom.FBNativeBanner(this, findViewById(R.id.my_template));

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtoneActivity.this.onBackPressed();
            }
        });
        ringtone_mp3_list = new ArrayList<>();
        rington_list = findViewById(R.id.rington_list);

        // The no_internet view is hidden or shown explicitly, so its layout default does not
        // matter.
        if (Custom.checkInternetConnection(RingtoneActivity.this)) {
            findViewById(R.id.no_internet).setVisibility(View.GONE);
            loadRingtoneList();
        } else {
            findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
        }
    }

    private void loadRingtoneList() {
        try {
            // A POST with no body parameters; Volley delivers the listener callbacks on the main
            // thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, JSON_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // If "data" is missing or is not an array, the JSONException is
                                // printed and no adapter is set, leaving the grid empty.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ringtone_mp3_list.add(jsonArray.get(i).toString());
                                }

                                RingtoneImageAdapter ringtoneImageAdapter = new RingtoneImageAdapter(RingtoneActivity.this);
                                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                                rington_list.setLayoutManager(layoutManager);
                                rington_list.setItemAnimator(new DefaultItemAnimator());
                                rington_list.setAdapter(ringtoneImageAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );

            // The queue is kept in a field so onDestroy can stop it.
            requestQueue = Volley.newRequestQueue(RingtoneActivity.this);
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The queue's threads end with this screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The shared player is stopped, reset and released; exceptions from a player already
            // released elsewhere are caught so finish() still runs.
            if (PopularAdapter.mp != null) {
                PopularAdapter.mp.stop();
                PopularAdapter.mp.reset();
                PopularAdapter.mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
