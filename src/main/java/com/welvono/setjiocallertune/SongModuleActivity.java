/*
 * Shows the songs of one image category, following the same steps as the tune list screen. The
 * category name comes from the intent, or from saved state under "STRING_I_NEED". A known name
 * starts a Volley request whose JSON "data" array fills songData_list and a PopularAdapter. The
 * endpoint and the accepted names differ from the tune list screen; the names here are the eight
 * that SongImageAdapter sends. The back key and the tvBack view stop and release the player in
 * PopularAdapter.mp before the activity finishes.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongModuleActivity extends Activity {

    /**
     * The category is appended as is, so tapping the "Ganesh" tile requests "...catname=Ganesh".
     */
    private String JSON_URL = "http://tunes-server.example/app/app/JustCallSubCatData.php?catname=";
    /**
     * Created once in onCreate. Each response only appends to it, so the list keeps growing for as
     * long as this activity lives.
     */
    ArrayList<String> songData_list;
    String categoryName;

    private RecyclerView song_data_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_module);
        AllAdCommonClass.AdShowActivityQue(this);
        Custom.FBNativeBanner(this,findViewById(R.id.my_template));
        View backBtn = findViewById(R.id.tvBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        songData_list = new ArrayList<>();
        song_data_list=findViewById(R.id.song_data_list);


        // On a fresh launch the name comes from the intent extras. After recreation it comes from
        // the value that onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                 categoryName= null;
            } else {
                categoryName= extras.getString("STRING_I_NEED");
            }
        } else {
            categoryName= (String) savedInstanceState.getSerializable("STRING_I_NEED");
        }


        // These names mirror SongImageAdapter.str_name, so the two lists must change together.
        // categoryName is the regex, so "HappyNewYear" loads its own branch, while "Happynewyear"
        // ends in the toast.
        if ("Shivay".matches(categoryName)) {
            loadFeturedList("Shivay");

        } else if ("Navratri".matches(categoryName)) {
            loadFeturedList("Navratri");
        } else if ("Birthday".matches(categoryName)) {
            loadFeturedList("Birthday");
        } else if ("Diwali".matches(categoryName)) {
            loadFeturedList("Diwali");
        } else if ("Deshbhakti".matches(categoryName)) {
            loadFeturedList("Deshbhakti");
        }else if ("Love".matches(categoryName)) {
            loadFeturedList("Love");
        }else if ("Ganesh".matches(categoryName)) {
            loadFeturedList("Ganesh");
        }else if ("HappyNewYear".matches(categoryName)) {
            loadFeturedList("HappyNewYear");
        }
        else {
            // Shown for any name outside the eight above, and no request is sent.
            Toast.makeText(this,"No Data Available",Toast.LENGTH_SHORT).show();

        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back from savedInstanceState.
        outState.putSerializable("STRING_I_NEED", categoryName);
    }

    /*Fetches the song list of a category and shows it in the list*/
    private void loadFeturedList(String catname) {
        try {
            // The request is a POST with no body, and the category is only in the query string.
            // Volley runs the callbacks on the main thread, so updating song_data_list there is
            // allowed.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, (JSON_URL+ catname),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A reply with no "data" array, or one that is not JSON, throws
                                // JSONException, which is only logged. The list is then left
                                // unchanged.
                                JSONArray feature = obj.getJSONArray("data");

                                for (int i = 0; i < feature.length(); i++) {
                                    // Each element is stored as its toString form, so an object
                                    // element becomes its JSON text.
                                    songData_list.add(feature.get(i).toString());
                                }

                                // Each response builds a fresh adapter and layout manager over the
                                // full list.
                                PopularAdapter mAdapter = new PopularAdapter(SongModuleActivity.this,songData_list);
                                RecyclerView.LayoutManager linearlayoutmanager = new LinearLayoutManager(getApplicationContext());
                                song_data_list.setLayoutManager(linearlayoutmanager);
                                song_data_list.setItemAnimator(new DefaultItemAnimator());
                                song_data_list.setAdapter(mAdapter);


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
            // Each call creates its own RequestQueue.
            RequestQueue requestQueue = Volley.newRequestQueue(SongModuleActivity.this);
            requestQueue.add(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //    Stops and releases the shared MediaPlayer before leaving
    @Override
    public void onBackPressed() {
        // The catch covers MediaPlayer calls that throw IllegalStateException in the player's
        // current state, so finish() is always reached.
        try {
            if (PopularAdapter.mp != null) {
                PopularAdapter.mp.stop();
                PopularAdapter.mp.reset();
                PopularAdapter.mp.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Ends the activity directly, without calling super.onBackPressed().
        finish();
    }
}
