/*
 * Shared test helpers. A JUnit rule runs TuneServer as the JVM's HTTP proxy for one test. A wait
 * alternates short sleeps with idling the main looper until a list has an adapter. A layout pass
 * uses a fixed size of 1080 by 1920, and a reader collects the texts of the rows.
 */
package com.welvono.setjiocallertune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tuneserver.TuneServer;

/**
 * Test helper: runs the tune server stand-in, waits for a screen's list to get its adapter, lays it
 * out, and reads its rows.
 */
final class Lists {

    /** Starts the tune server stand-in as the app's hosts before each test, and stops it after. */
    static ExternalResource tuneServer() {
        return new ExternalResource() {
            private TuneServer server;

            @Override
            protected void before() throws Throwable {
                server = TuneServer.startAsProxy(new File("stubs/tunes"));
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** Idles the main looper until the list has an adapter, for ten seconds at most. */
    static RecyclerView await(Activity activity, int listId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // 500 rounds of 20 ms give the ten seconds; if no adapter arrives, the loop simply ends
        // and the list is laid out without one.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return layout(list);
    }

    /** Lays the list out, so that its rows are bound anew to what the adapter holds now. */
    static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs force the size whatever the host window is, so the same rows become
        // children in every test.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The texts of the given view in every laid-out row, sorted. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        // Sorting makes the comparisons independent of the order in which the server or the
        // adapter gives the rows.
        Collections.sort(texts);
        return texts;
    }
}
