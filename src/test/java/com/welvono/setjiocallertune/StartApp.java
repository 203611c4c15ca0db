/*
 * A one-off run rather than a check: it asserts nothing. It walks the decor view depth first for
 * the visible texts and draws the view with native graphics, which GraphicsMode NATIVE turns on so
 * that the PNG holds real pixels.
 */
package com.welvono.setjiocallertune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tuneserver.TuneServer;

/**
 * Starts the app in its host here, Robolectric: the tune server stand-in, then MainActivity, whose
 * texts it prints and whose screen it saves as target/screen.png. Not part of the test run; start
 * it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TuneServer server = TuneServer.startAsProxy(new File("stubs/tunes"));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 50 rounds of a 20 ms sleep followed by an idle give about one second for the tiles to
        // arrive.
        for (int i = 0; i < 50; i++) {
            // Glide decodes the tiles on its own threads and hands them to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden texts are skipped; a
        // TextView is not a ViewGroup, so a hidden one prints nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
