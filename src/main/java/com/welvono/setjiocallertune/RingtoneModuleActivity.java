/*
 * Shows the tunes of one category. onCreate reads the category name from the launching intent, or
 * from saved state after recreation, and compares it with a fixed list of names. loadFeturedList
 * then sends a Volley request whose JSON "data" array fills ringtoneData_list, which is shown
 * through a PopularAdapter in the RecyclerView. onSaveInstanceState writes the name back under the
 * same "STRING_I_NEED" key, so a recreated activity loads the same category. Leaving through the
 * back view or the back key stops and releases the player held in PopularAdapter.mp before the
 * activity finishes.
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

public class RingtoneModuleActivity extends Activity {
    /**
     * The category is appended to the query string as is, so "Sad" becomes "...catname=Sad".
     */
    private String JSON_URL = "http://tunes-server.example/app/app/JustCallTuneData.php?catname=";
    /**
     * Created once in onCreate. Each response appends to it and nothing clears it, so the adapter
     * sees every item received so far.
     */
    ArrayList<String> ringtoneData_list;
    String categoryName;

    private RecyclerView ringtone_data_list;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_module);
        AllAdCommonClass.AdShowActivityQue(this);
             Custom.FBNativeBanner(this,findViewById(R.id.my_template));
        View backBtn = findViewById(R.id.tvBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ringtoneData_list = new ArrayList<>();
          ringtone_data_list=findViewById(R.id.ringtone_data_list);


        // A null bundle means a fresh launch, so the name comes from the intent extras. Otherwise
        // the value that onSaveInstanceState stored under the same key is read back.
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


        // matches treats categoryName as the regex and the literal as the input, so a plain name
        // matches only itself, case included: "Sad" loads "Sad", "sad" falls through to the toast.
        // Each branch passes the literal, not categoryName.
        if ("Message".matches(categoryName)) {
            loadFeturedList("Message");

        } else if ("Instrument".matches(categoryName)) {
            loadFeturedList("Instrument");
        } else if ("Punjabi".matches(categoryName)) {
            loadFeturedList("Punjabi");
        } else if ("Funny".matches(categoryName)) {
            loadFeturedList("Funny");
        } else if ("Bollywood".matches(categoryName)) {
            loadFeturedList("Bollywood");
        }else if ("Hindi".matches(categoryName)) {
            loadFeturedList("Hindi");
        }else if ("Tiktok".matches(categoryName)) {
            loadFeturedList("Tiktok");
        }else if ("English".matches(categoryName)) {
            loadFeturedList("English");
        }else if ("God".matches(categoryName)) {
            loadFeturedList("God");
        }else if ("Diwali".matches(categoryName)) {
            loadFeturedList("Diwali");
        }else if ("Newringtone2020".matches(categoryName)) {
            // In this branch the name sent to the server differs from the one matched:
            // "Newringtone2020" is requested as "newringtone2020", with a lower-case first letter.
            loadFeturedList("newringtone2020");
        }else if ("Deshbhakti".matches(categoryName)) {
            loadFeturedList("Deshbhakti");
        }else if ("Romantic".matches(categoryName)) {
            loadFeturedList("Romantic");
        }else if ("Samsung".matches(categoryName)) {
            loadFeturedList("Samsung");
        }else if ("Love".matches(categoryName)) {
            loadFeturedList("Love");
        }else if ("Sad".matches(categoryName)) {
            loadFeturedList("Sad");
        }else if ("Dialogue".matches(categoryName)) {
            loadFeturedList("Dialogue");
        }else if ("Download".matches(categoryName)) {
            loadFeturedList("Download");
        }else if ("Alarm".matches(categoryName)) {
            loadFeturedList("Alarm");
        }else if ("Happynewyear".matches(categoryName)) {
            loadFeturedList("Happynewyear");
        }

        else {
            // Reached for any name not listed above, and no request is sent in that case.
            Toast.makeText(this,"No Data Available",Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads from savedInstanceState, so the category survives
        // rotation.
        outState.putSerializable("STRING_I_NEED", categoryName);
    }

    /*Fetches the tune list of a category and shows it in the list*/
    private void loadFeturedList(String catname) {

        try {
            // The request is a POST with no body, and the category travels only in the URL. Volley
            // delivers the listener callbacks on the main thread, so the RecyclerView can be
            // changed inside them.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, (JSON_URL+ catname),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Needs a top-level "data" array. A reply that is not JSON, or has
                                // no such key, throws JSONException, which is only logged, and the
                                // list stays as it was. Each element is stored as its toString
                                // form, so an object element becomes its JSON text.
                                JSONArray feature = obj.getJSONArray("data");

                                for (int i = 0; i < feature.length(); i++) {
                                    ringtoneData_list.add(feature.get(i).toString());
                                }

                                // Every response builds a new adapter and layout manager over the
                                // whole list instead of notifying an existing adapter.
                                PopularAdapter mAdapter = new PopularAdapter(RingtoneModuleActivity.this,ringtoneData_list);
                                RecyclerView.LayoutManager linearlayoutmanager = new LinearLayoutManager(getApplicationContext());
                                ringtone_data_list.setLayoutManager(linearlayoutmanager);
                                ringtone_data_list.setItemAnimator(new DefaultItemAnimator());
                                ringtone_data_list.setAdapter(mAdapter);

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
            // Each call to this method creates its own RequestQueue.
            RequestQueue requestQueue = Volley.newRequestQueue(RingtoneModuleActivity.this);
            requestQueue.add(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //    Stops and releases the shared MediaPlayer before leaving
    @Override
    public void onBackPressed() {
        // MediaPlayer.stop throws IllegalStateException when the player is in a state that does
        // not allow it. The catch logs the error so that finish() still runs.
        try {
            if (PopularAdapter.mp != null) {
                PopularAdapter.mp.stop();
                PopularAdapter.mp.reset();
                PopularAdapter.mp.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The activity ends through finish() directly, and super.onBackPressed() is never called.
        finish();
    }
}
