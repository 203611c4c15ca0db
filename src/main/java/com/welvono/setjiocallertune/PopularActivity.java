/*
 * Shows a list of popular tunes fetched from a remote JSON endpoint. onCreate sets up the ad
 * helpers and the back button, then checks connectivity: when online it loads the list with
 * Volley, and when offline it shows the no_internet view instead. The response's "data" array
 * fills popular_mp3_list, which is shuffled and shown through PopularAdapter. Leaving the screen
 * stops and releases PopularAdapter's shared static player before finishing.
 */
package com.welvono.setjiocallertune;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularActivity extends AppCompatActivity {

    private RecyclerView popular_list;
    private String JSON_URL = "http://media-host.example/app/app/JustCallPopular";
    private ArrayList<String> popular_mp3_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular);

        AllAdCommonClass.AdShowActivityQue(PopularActivity.this);

         Custom.FBNativeBanner(PopularActivity.this, findViewById(R.id.my_template));

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's back view goes through onBackPressed, so both ways out stop
                // playback.
                onBackPressed();
            }
        });
        popular_mp3_list = new ArrayList<>();
        popular_list = findViewById(R.id.popular_list);

        // Connectivity is checked once; there is no retry if the device comes online later.
        if (Custom.checkInternetConnection(PopularActivity.this)) {
            findViewById(R.id.no_internet).setVisibility(View.GONE);
            loadPopularList();
        } else {
            findViewById(R.id.no_internet).setVisibility(View.VISIBLE);

        }
    }

    private void loadPopularList() {
        try {
            // The request is a POST with no body parameters. The response must be a JSON object
            // with a "data" array.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, JSON_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray array = jsonObject.getJSONArray("data");

                                for (int i = 0; i < array.length(); i++) {
                                    // toString keeps string elements as they are and turns objects
                                    // or numbers into their JSON text.
                                    popular_mp3_list.add(array.get(i).toString());
                                }

                                PopularAdapter adapter = new PopularAdapter(PopularActivity.this, popular_mp3_list);
                                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                                popular_list.setLayoutManager(llm);
                                popular_list.setItemAnimator(new DefaultItemAnimator());


                                // The list is shuffled in place after the adapter is built and
                                // before it is attached.
                                Collections.shuffle(popular_mp3_list);

                                popular_list.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            // A new queue is created per call; loadPopularList is only called once, from onCreate.
            RequestQueue requestQueue = Volley.newRequestQueue(PopularActivity.this);
            requestQueue.add(stringRequest);
        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        try {
            // Errors, such as a player that was already released, are only logged. finish is
            // called instead of super.onBackPressed.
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
