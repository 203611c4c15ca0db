package com.welvono.setjiocallertune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallerTuneTest {

    @Test
    public void callerTuneOptionLeadsThroughAnOperatorToTheCallerTuneScreen() throws Exception {
        File tune = new File(Environment.getExternalStorageDirectory(), "Vinkal/tune.mp3");
        tune.getParentFile().mkdirs();
        tune.createNewFile();
        Activity options = Robolectric.buildActivity(SetRingtoneActivity.class,
                new Intent().putExtra("STRING_I_NEED", tune)).setup().get();

        options.findViewById(R.id.img_se_callertune).performClick();
        Intent simIntent = shadowOf(options).getNextStartedActivity();
        assertEquals(SimSelectionActivity.class.getName(), simIntent.getComponent().getClassName());

        Activity sim = Robolectric.buildActivity(SimSelectionActivity.class, simIntent).setup().get();
        sim.findViewById(R.id.img_jio).performClick();
        Intent callerTuneIntent = shadowOf(sim).getNextStartedActivity();
        assertEquals(SetCallertuneActivity.class.getName(), callerTuneIntent.getComponent().getClassName());
        Robolectric.buildActivity(SetCallertuneActivity.class, callerTuneIntent).setup();
    }
}
