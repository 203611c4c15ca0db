/*
 * Robolectric tests of the list screens against the local TuneServer, which the rule starts before
 * each test and stops after it. Screens are built with the category in the STRING_I_NEED extra.
 * Each test waits for the list's adapter, then checks the sorted row texts, the tile count, or the
 * intent that a tile starts. Some screens are first recreated, as after a rotation, to check that
 * the list still fills. Without a connection, the test checks that no adapter is set and that
 * no_internet is visible.
 */
package com.welvono.setjiocallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Rule
    public final ExternalResource tuneServer = Lists.tuneServer();

    private static Activity start(Class<? extends Activity> screen, String category) {
        // setup drives the activity through create, start and resume and returns it at once,
        // before a background fetch has to finish.
        return Robolectric.buildActivity(screen, new Intent().putExtra("STRING_I_NEED", category)).setup().get();
    }

    /** The screen once its list has loaded, then built anew from its saved state, as after a rotation. */
    private static Activity recreated(Class<? extends Activity> screen, String category, int listId) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra("STRING_I_NEED", category)).setup();
        // Waits for the first load, so the recreate happens with data in the list and not in the
        // middle of a fetch.
        Lists.await(controller.get(), listId);
        return controller.recreate().get();
    }

    @Test
    public void popularListsTheServersPopularTunes() throws Exception {
        RecyclerView list = Lists.await(start(PopularActivity.class, null), R.id.popular_list);
        assertEquals(Arrays.asList("let_me_love_you", "namo_namo-kedarnath_", "tera_ban_jaunga", "yaara_teri_yaari_ko"),
                Lists.texts(list, R.id.myring_list_name));
    }

    @Test
    public void ringtoneCategoriesShowTwentyTilesEachOpeningItsCategory() throws Exception {
        Activity activity = start(RingtoneActivity.class, null);
        RecyclerView grid = Lists.await(activity, R.id.rington_list);
        assertEquals(20, grid.getAdapter().getItemCount());

        grid.getChildAt(1).findViewById(R.id.im_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneModuleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Instrument", intent.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void ringtoneCategoryListsItsTunesAlsoWhenRecreatedAndAnUnknownOneHasNoData() throws Exception {
        // await runs again on the recreated activity, whose list is a new view, separate from the
        // one awaited before the rebuild.
        RecyclerView list = Lists.await(recreated(RingtoneModuleActivity.class, "Newringtone2020", R.id.ringtone_data_list),
                R.id.ringtone_data_list);
        assertEquals(Arrays.asList("morning_bell", "new_year_beat"), Lists.texts(list, R.id.myring_list_name));

        // No wait follows, so the toast must already be showing when setup returns.
        start(RingtoneModuleActivity.class, "Classical");
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songCategoryListsItsTunesAlsoWhenRecreated() throws Exception {
        RecyclerView list = Lists.await(recreated(SongModuleActivity.class, "Love", R.id.song_data_list), R.id.song_data_list);
        assertEquals(Arrays.asList("ik_mulaqaat", "ya_ali_sad"), Lists.texts(list, R.id.myring_list_name));
    }

    @Test
    public void withoutConnectionTheListScreensShowNoInternetAndFetchNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Custom.checkInternetConnection return false on both screens
        // below.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity popular = start(PopularActivity.class, null);
        Activity ringtone = start(RingtoneActivity.class, null);
        // Sleeping and then idling gives any background fetch time to post its result, so the null
        // adapters checked below mean that nothing was fetched.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) popular.findViewById(R.id.popular_list)).getAdapter());
        assertNull(((RecyclerView) ringtone.findViewById(R.id.rington_list)).getAdapter());
        assertEquals(View.VISIBLE, popular.findViewById(R.id.no_internet).getVisibility());
        assertEquals(View.VISIBLE, ringtone.findViewById(R.id.no_internet).getVisibility());
    }
}
