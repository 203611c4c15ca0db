package com.welvono.setjiocallertune;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class SetRingtoneActivity extends Activity {

    /**
     * Set once in onCreate and written back in onSaveInstanceState. File is Serializable, so it
     * can be stored in a Bundle.
     */
    File ringtoneFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ringtone);
        AllAdCommonClass.AdShowActivityQue(this);
         Custom.FBNativeBanner(this,findViewById(R.id.my_template));

        /*Empty VM policy so file:// URIs can be handed to the system*/
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                ringtoneFile= null;
            } else {
                // extras.get returns Object, so the cast assumes the sender put a File under this
                // key. Any other type fails here with ClassCastException.
                ringtoneFile=(File) extras.get("STRING_I_NEED");

            }
        } else {
            ringtoneFile=(File) savedInstanceState.getSerializable("STRING_I_NEED");
        }

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView ring_name=findViewById(R.id.ring_name);
        LinearLayout img_se_callertune = findViewById(R.id.img_se_callertune);
        LinearLayout img_ringtone = findViewById(R.id.img_ringtone);
        LinearLayout img_alarm = findViewById(R.id.img_alarm);
        LinearLayout img_notification = findViewById(R.id.img_notification);
        LinearLayout img_share = findViewById(R.id.img_share);

        // ringtoneFile must be non-null from here on, because this line and every click handler
        // dereference it.
        ring_name.setText(ringtoneFile.getName());


        img_se_callertune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ringtoneFile.exists()) {
                    // Only the file's existence is checked. The next screen gets no extras and
                    // does not learn which file was chosen.
                    startActivity(new Intent(SetRingtoneActivity.this.getApplicationContext(), SimSelectionActivity.class));
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneFile.exists()) {
                    try {

                            // setActualDefaultRingtoneUri writes a system setting, which needs
                            // permission to write settings. If the call throws, the exception is
                            // logged and the success toast that follows is skipped.
                            RingtoneManager.setActualDefaultRingtoneUri(SetRingtoneActivity.this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(ringtoneFile));
                            Toast.makeText(SetRingtoneActivity.this, "Set As Ringtone Succesfully", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneFile.exists()) {
                    try {
                            // Same flow as the ringtone button, with TYPE_ALARM as the target.
                            RingtoneManager.setActualDefaultRingtoneUri(SetRingtoneActivity.this, RingtoneManager.TYPE_ALARM, Uri.fromFile(ringtoneFile));
                            Toast.makeText(SetRingtoneActivity.this, "Set As Alarm Succesfully", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneFile.exists()) {
                    try {
                            // Same flow again, with TYPE_NOTIFICATION as the target.
                            RingtoneManager.setActualDefaultRingtoneUri(SetRingtoneActivity.this, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(ringtoneFile));
                            Toast.makeText(SetRingtoneActivity.this, "Set As Notifications Succesfully", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority string must match the provider that the app declares.
                // getUriForFile throws IllegalArgumentException for a file outside that provider's
                // configured paths.
                Uri uriForFile = FileProvider.getUriForFile(SetRingtoneActivity.this, "com.welvono.setjiocallertune.provider", ringtoneFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard audio type lets any app that accepts audio appear in the chooser.
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,uriForFile);
                startActivity(Intent.createChooser(shareIntent,"Share Sound File"));
            }
        });

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads when savedInstanceState is not null.
        outState.putSerializable("STRING_I_NEED", ringtoneFile);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity, so the finish() that follows
        // changes nothing further.
        super.onBackPressed();
        finish();
    }
}
