/*
 * Robolectric tests of the tune options screen, built with a File in the STRING_I_NEED extra. The
 * ringtone, alarm and notification buttons must set the system defaults to that file. Every option
 * must answer a missing file with a toast and start nothing. Share must wrap a content URI in a
 * chooser, and the caller-tune option must lead through operator selection to
 * SetCallertuneActivity.
 */
package com.welvono.setjiocallertune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {

    private static File tune(boolean exists) throws Exception {
        File tune = new File(Environment.getExternalStorageDirectory(), "Vinkal/tune.mp3");
        // tune(false) returns this path without creating the file.
        if (exists) {
            tune.getParentFile().mkdirs();
            tune.createNewFile();
        }
        return tune;
    }

    private static Activity options(File tune) {
        return Robolectric.buildActivity(SetRingtoneActivity.class,
                new Intent().putExtra("STRING_I_NEED", tune)).setup().get();
    }

    @Test
    public void ringtoneAlarmAndNotificationSetTheDefaultsToTheTuneAlsoWhenRecreated() throws Exception {
        File tune = tune(true);
        // Recreating after setup checks that the File extra still reaches the rebuilt activity.
        Activity options = Robolectric.buildActivity(SetRingtoneActivity.class,
                new Intent().putExtra("STRING_I_NEED", tune)).setup().recreate().get();
        int[] buttons = {R.id.img_ringtone, R.id.img_alarm, R.id.img_notification};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        for (int i = 0; i < buttons.length; i++) {
            options.findViewById(buttons[i]).performClick();
            // The expected value is the file URI of the tune, checked for each of the three types
            // in turn.
            assertEquals(Uri.fromFile(tune), RingtoneManager.getActualDefaultRingtoneUri(options, types[i]));
        }
    }

    @Test
    public void everyOptionAsksForTheDownloadOfAMissingTune() throws Exception {
        Activity options = options(tune(false));
        for (int button : new int[] {R.id.img_se_callertune, R.id.img_ringtone, R.id.img_alarm, R.id.img_notification}) {
            // Reset, so each button has to show its own toast instead of leaving the previous one
            // as the latest.
            ShadowToast.reset();
            options.findViewById(button).performClick();
            assertEquals("Plaease Download Ringtone First.", ShadowToast.getTextOfLatestToast());
        }
        // Null means that no option, the caller-tune one included, started a screen.
        assertEquals(null, shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void shareHandsTheTuneOnThroughTheFileProvider() throws Exception {
        Activity options = options(tune(true));
        options.findViewById(R.id.img_share).performClick();

        Intent chooser = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // The expected content URI pairs a FileProvider authority with an external_files root,
        // followed by the tune's path relative to external storage.
        assertEquals(Uri.parse("content://com.welvono.setjiocallertune.provider/external_files/Vinkal/tune.mp3"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void callerTuneOptionLeadsThroughAnOperatorToTheCallerTuneScreen() throws Exception {
        Activity options = options(tune(true));

        options.findViewById(R.id.img_se_callertune).performClick();
        Intent simIntent = shadowOf(options).getNextStartedActivity();
        assertEquals(SimSelectionActivity.class.getName(), simIntent.getComponent().getClassName());

        Activity sim = Robolectric.buildActivity(SimSelectionActivity.class, simIntent).setup().get();
        sim.findViewById(R.id.img_jio).performClick();
        Intent callerTuneIntent = shadowOf(sim).getNextStartedActivity();
        assertEquals(SetCallertuneActivity.class.getName(), callerTuneIntent.getComponent().getClassName());
        // Building the caller-tune screen from the received intent checks that it sets up without
        // throwing.
        Robolectric.buildActivity(SetCallertuneActivity.class, callerTuneIntent).setup();
    }
}
