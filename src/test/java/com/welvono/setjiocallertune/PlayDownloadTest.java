package com.welvono.setjiocallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayDownloadTest.LegacyStorageRequest.class)
public class PlayDownloadTest {

    /**
     * The host's part: a device with legacy storage (the app's targetSdk) puts a public-dir
     * download under external storage; Robolectric models scoped storage only.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            return request;
        }
    }

    @Rule
    public final ExternalResource tuneServer = Lists.tuneServer();

    private static View row(RecyclerView list, int position) {
        return Lists.layout(list).getChildAt(position);
    }

    private static boolean shows(RecyclerView list, int position, int icon) {
        return row(list, position).findViewById(icon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aDownloadedTunePlaysPausesAndStopsWhenLeavingTheList() throws Exception {
        File tune = new File(Environment.getExternalStorageDirectory(), "Vinkal/sad_piano.mp3");
        tune.getParentFile().mkdirs();
        tune.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity activity = Robolectric.buildActivity(RingtoneModuleActivity.class,
                new Intent().putExtra("STRING_I_NEED", "Sad")).setup().get();
        RecyclerView list = Lists.await(activity, R.id.ringtone_data_list);
        assertTrue(shows(list, 1, R.id.myring_list_play));

        row(list, 1).findViewById(R.id.relative_controller).performClick();
        assertTrue(PopularAdapter.mp.isPlaying());
        assertTrue(shows(list, 1, R.id.myring_list_pause));

        row(list, 1).findViewById(R.id.relative_controller).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(PopularAdapter.mp).getState());
        assertTrue(shows(list, 1, R.id.myring_list_play));

        row(list, 1).findViewById(R.id.relative_controller).performClick();
        activity.findViewById(R.id.tvBack).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(PopularAdapter.mp).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingTuneDownloadsOneAtATime() throws Exception {
        Activity activity = Robolectric.buildActivity(OfflineDataActivity.class).setup().get();
        RecyclerView list = Lists.await(activity, R.id.offline_list);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shows(list, 1, R.id.myring_list_dwnld));

        row(list, 1).findViewById(R.id.relative_controller).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/bekheyali_kabir_singh.mp3",
                ((LegacyStorageRequest) Shadow.extract(shadowOf(downloads).getRequest(0))).getUri().toString());
        assertTrue(shows(list, 1, R.id.lnr_progress));
        row(list, 2).findViewById(R.id.relative_controller).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());

        finish(activity, downloads, 0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Ringtone Downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(list, 1, R.id.myring_list_play));

        row(list, 3).findViewById(R.id.relative_controller).performClick();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        finish(activity, downloads, 1, DownloadManager.STATUS_FAILED);
        row(list, 4).findViewById(R.id.relative_controller).performClick();
        assertEquals(3, shadowOf(downloads).getRequestCount());
    }

    /** The host's part: fetches the download where the request sends it, then says it ended. */
    private static void finish(Activity activity, DownloadManager downloads, long id, int status) throws Exception {
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        LegacyStorageRequest shadow = Shadow.extract(request);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                Files.copy(in, Paths.get(shadow.getDestination().getPath()));
            }
        }
        shadow.setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
