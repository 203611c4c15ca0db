/*
 * Robolectric tests of the home screen and the fixed-track screen: each button's click is checked
 * against the next started activity, then the song grid is awaited, counted and tapped, and the
 * fixed list's row texts are compared in sorted order.
 */
package com.welvono.setjiocallertune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeScreenReachesEveryScreenAndEverySongCategory() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.btn_popular).performClick();
        // getNextStartedActivity consumes the recorded intent, so each assertion sees only the one
        // that its own click started.
        assertEquals(PopularActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_ringtone).performClick();
        assertEquals(RingtoneActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_offline).performClick();
        assertEquals(OfflineDataActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        RecyclerView songs = Lists.await(home, R.id.song_list);
        assertEquals(8, songs.getAdapter().getItemCount());
        // Child 6 is the seventh of the eight tiles; it exists as a child only because Lists.await
        // has laid the grid out.
        songs.getChildAt(6).findViewById(R.id.im_item).performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(SongModuleActivity.class.getName(), intent.getComponent().getClassName());
        // The tile's category name travels to the song screen in the STRING_I_NEED extra.
        assertEquals("Ganesh", intent.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void fixedTrackScreenListsTheTenTracks() throws Exception {
        Activity tracks = Robolectric.buildActivity(OfflineDataActivity.class).setup().get();
        RecyclerView list = Lists.await(tracks, R.id.offline_list);
        // Lists.texts sorts the row texts, so this list is in alphabetical order, not adapter
        // order.
        assertEquals(Arrays.asList("Bekheyali", "Ik_ Mulaqaat", "Let Me Love You", "Mujhse jo Najre Churane Lage Ho",
                "Namo Namo", "Sare jaha Se Achha", "Tera Ban Jaunga", "Tera Fitoor", "Ya Ali Sad", "Yaara Teri Yaari Ko"),
                Lists.texts(list, R.id.myring_list_name));
    }
}
