/*
 * Robolectric tests of playback and download on the tune lists. Two custom shadows make
 * Robolectric's DownloadManager behave like a legacy-storage device. One test plays a tune row
 * through play, pause, resume, completion and replay. The other drives downloads by hand: end()
 * fetches a finished file from TuneServer into the request's destination and sets a status, and
 * announce() broadcasts completion. After each step, the row icons show which state the adapter
 * believes the row is in.
 */
package com.welvono.setjiocallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * Config installs both shadows for every test in this class, in place of Robolectric's own shadows
 * for these two classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayDownloadTest.LegacyStorageRequest.class, PlayDownloadTest.DeviceDownloadManager.class})
public class PlayDownloadTest {

    /**
     * The host's part: a device with legacy storage (the app's targetSdk) puts a public-dir
     * download under external storage, and gives its total size as -1 until it knows it;
     * Robolectric models scoped storage only.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The base is the external storage root plus dirType, the same root that tune() writes
            // under.
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            setTotalSize(-1);
            return request;
        }
    }

    /** The host's part: a device's download cursor gives the sizes through getInt too. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // STATUS keeps its int reading; every other column, such as the byte counts
                    // stored as long, is read with getLong and narrowed, so an adapter reading
                    // sizes with getInt gets them.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    @Rule
    public final ExternalResource tuneServer = Lists.tuneServer();

    private static View row(RecyclerView list, int position) {
        // Each call lays the list out again, so a row read after a click shows the adapter's
        // updated binding.
        return Lists.layout(list).getChildAt(position);
    }

    private static boolean shows(RecyclerView list, int position, int icon) {
        return row(list, position).findViewById(icon).getVisibility() == View.VISIBLE;
    }

    /** Puts a downloaded tune of 30 s under "Vinkal". */
    private static void tune(String name) throws Exception {
        File tune = new File(Environment.getExternalStorageDirectory(), "Vinkal/" + name);
        tune.getParentFile().mkdirs();
        tune.createNewFile();
        // Registering a duration of 30000 ms lets ShadowMediaPlayer accept and prepare the empty
        // file; without media info, the shadow rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @Test
    public void aDownloadedTunePlaysPausesReplaysAndStopsWhenLeavingTheList() throws Exception {
        tune("sad_piano.mp3");
        playThenLeave(Robolectric.buildActivity(RingtoneModuleActivity.class,
                new Intent().putExtra("STRING_I_NEED", "Sad")).setup().get(), R.id.ringtone_data_list, () -> PopularAdapter.mp);
        tune("bekheyali_kabir_singh.mp3");
        playThenLeave(Robolectric.buildActivity(OfflineDataActivity.class).setup().get(), R.id.offline_list, () -> OfflineDataAdapter.mp);
    }

    /** Row 1's tune plays, pauses, resumes, plays to its end, plays again, and stops on leaving. */
    private static void playThenLeave(Activity activity, int listId, Callable<MediaPlayer> player) throws Exception {
        RecyclerView list = Lists.await(activity, listId);
        assertTrue(shows(list, 1, R.id.myring_list_play));

        // relative_controller is the row's single tap target; whether a tap plays, pauses, resumes
        // or downloads depends on the row's state.
        row(list, 1).findViewById(R.id.relative_controller).performClick();
        // As on a device, a call that the player's state doesn't allow throws.
        shadowOf(player.call()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(player.call().isPlaying());
        assertTrue(shows(list, 1, R.id.myring_list_pause));

        row(list, 1).findViewById(R.id.relative_controller).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.call()).getState());
        assertTrue(shows(list, 1, R.id.myring_list_play));

        row(list, 1).findViewById(R.id.relative_controller).performClick();
        // Idling past the 30 s duration lets the shadow reach completion, so the next tap has to
        // start playback again from a completed player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        row(list, 1).findViewById(R.id.relative_controller).performClick();
        assertTrue(player.call().isPlaying());

        activity.findViewById(R.id.tvBack).performClick();
        // END is the state after release, so leaving the screen has to release the player, not
        // only stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.call()).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingPopularTuneDownloadsOneAtATime() throws Exception {
        downloadOneAtATime(Robolectric.buildActivity(PopularActivity.class).setup().get(), R.id.popular_list,
                adapter -> ((PopularAdapter) adapter).thread);
    }

    @Test
    public void aMissingTrackDownloadsOneAtATime() throws Exception {
        downloadOneAtATime(Robolectric.buildActivity(OfflineDataActivity.class).setup().get(), R.id.offline_list,
                adapter -> ((OfflineDataAdapter) adapter).thread);
    }

    /**
     * Rows 0 to 3 of the list miss their files. A tap during a download starts nothing; a failed
     * download gives its row back; polling ends with each download, also when it is removed.
     */
    private static void downloadOneAtATime(Activity activity, int listId, Function<Object, Thread> poller) throws Exception {
        RecyclerView list = Lists.await(activity, listId);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shows(list, 0, R.id.myring_list_dwnld));

        row(list, 0).findViewById(R.id.relative_controller).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shows(list, 0, R.id.lnr_progress));
        row(list, 1).findViewById(R.id.relative_controller).performClick();
        // The count stays at 1: a tap on another missing row is ignored while a download is
        // running.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // The shadow's download ids start at 0, so request 0 belongs to row 0, and request 1 below
        // belongs to row 2.
        end(downloads, 0, DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast comes after the file and the status are in place, so the receiver finds a
        // complete, successful download.
        announce(activity);
        assertEquals("Ringtone Downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(list, 0, R.id.myring_list_play));

        // The view is held from before the failure, so the visibility check below sees what the
        // receiver did to this very view.
        View controller = row(list, 2).findViewById(R.id.relative_controller);
        controller.performClick();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertTrue(shows(list, 2, R.id.lnr_progress));
        end(downloads, 1, DownloadManager.STATUS_FAILED);
        // Read once the failure is set: polling has to end by itself, and this is checked before
        // announce.
        Thread polling = poller.apply(list.getAdapter());
        polling.join(5000);
        assertFalse(polling.isAlive());
        announce(activity);
        assertEquals(View.VISIBLE, controller.getVisibility());

        row(list, 3).findViewById(R.id.relative_controller).performClick();
        assertEquals(3, shadowOf(downloads).getRequestCount());
        polling = poller.apply(list.getAdapter());
        Throwable[] crash = {null};
        polling.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Removing the download leaves the poller querying an id that no longer exists; it must
        // end without throwing, which the handler above would record.
        downloads.remove(2);
        polling.join(5000);
        assertNull(crash[0]);
        assertFalse(polling.isAlive());
    }

    /** The host's part: fetches a successful download where the request sends it, and sets its status. */
    private static void end(DownloadManager downloads, long id, int status) throws Exception {
        // Shadow.extract yields this class's LegacyStorageRequest, whose destination was set by
        // the override above.
        LegacyStorageRequest shadow = Shadow.extract(shadowOf(downloads).getRequest(id));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // The request URI goes out through the JVM proxy, so TuneServer serves the file; only
            // a successful download writes one.
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                // Without REPLACE_EXISTING, Files.copy throws if the target already exists, so
                // each destination can be filled only once.
                Files.copy(in, Paths.get(shadow.getDestination().getPath()));
            }
        }
        shadow.setStatus(status);
    }

    /**
     * The host's part: says that the download ended. The JVM's Thread.stop, which the receiver
     * calls, ends the polling thread, where Android's throws; so polling is checked before this.
     */
    private static void announce(Activity activity) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Receivers run on the main looper, so idling delivers the broadcast before the assertions
        // that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
