/*
 * Shared Robolectric base for the screen tests: it opens activities, drives them by clicks and
 * drawer items, and reads back their texts, images and started intents. Helpers that touch views
 * or menus idle the main looper afterwards, so work the app posts has already run when a test
 * asserts. Navigation is checked by taking the activity's started intents off a queue, one per
 * call, and rebuilding the next screen from the same intent. Speech, volume and the store app are
 * set up through shadows, and each test needs a screen to exist before speech() can find its
 * engine.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Runs the screens as the app joins them, with Robolectric standing in for the phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Package id that the store and share links are expected to end with.
     */
    static final String PACKAGE = "com.cyteno.spelling.fish.aquatic.life.practice.training";
    /**
     * Developer page expected from the drawer's apps item when no store app can handle a market
     * link; once installStore() has run, a market link is expected instead.
     */
    static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/dev?id=8727191236820096007";

    @Before
    public void pauseFrames() {
        // The home character's endless wobble would otherwise keep idle() drawing frames forever.
        ShadowChoreographer.setPaused(true);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and making it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs work the activity posted while starting, so views hold their loaded values before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens a Learn or Test screen on one picture, through the saved state that rotation uses. */
    static <T extends Activity> ActivityController<T> showPicture(Class<T> type, int index) {
        // The index goes in under the key the screens read back on rebuild, so the screen starts
        // on that picture rather than on one it picks itself.
        Bundle state = new Bundle();
        state.putInt("current_index", index);
        // No intent is given, so the screen opens with Robolectric's default intent, and unlike
        // start() the looper is not idled afterwards.
        return Robolectric.buildActivity(type).setup(state);
    }

    /** Turns the device, which rebuilds the screen from its saved state. */
    static void turn(ActivityController<? extends Activity> controller) {
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        // Landscape becomes portrait, and any other value (portrait or undefined) becomes
        // landscape, so repeated calls alternate between the two.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // After this call, controller.get() returns the rebuilt instance, so callers must fetch
        // the activity again rather than keep the old one.
        controller.configurationChange(turned);
    }

    /** Asserts that the last thing the activity started is the given screen, and opens it. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // This takes the intent off the queue, so the next call sees the one after; if nothing was
        // started, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Starting with the same intent hands any extras and data to the new screen, as the phone
        // would.
        return start(type, next);
    }

    static void click(Activity activity, int id) {
        // A click with no listener does nothing, but an id missing from the layout throws here.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window, including the toolbar and the
        // drawer.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int imageOf(Activity activity, int id) {
        // Gives the resource id the drawable was made from, or 0 when it was not built from a
        // resource, which lets tests compare against R.drawable and R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The engine reports ready, as a phone's would after the screen has resumed. */
    static ShadowTextToSpeech speech() {
        // Takes the engine most recently created, so it must be called after the screen under test
        // has made its own and before another screen makes one.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return speech;
    }

    static AudioManager loudVolume() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Sets the volume to the music stream's maximum, so screens that check volume on open or
        // after speaking show no warning.
        shadowOf(audio).setStreamVolume(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        return audio;
    }

    static void installStore() {
        // The filter matches VIEW intents with a market: scheme in the default category, which is
        // what a store link resolves against.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // The activity is added only if it is not already registered; the filter is then attached
        // so market: links now resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    static void select(Activity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Runs the item as if it had been tapped, through the listener the activity set on the
        // navigation view.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer that Home, Learn and Test share: Back closes it first, and its items lead on. */
    static void assertDrawerLeadsOn(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once, so the back press below
        // is measured against an open drawer.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must close it instead of finishing the activity; both
        // assertions below check this.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // Each follow() consumes the intent it checks, so the items can be selected one after
        // another without earlier intents getting in the way.
        select(activity, R.id.action_learn);
        follow(activity, LearnActivity.class);
        select(activity, R.id.action_about);
        follow(activity, AboutActivity.class);
        select(activity, R.id.nav_apps);
        assertEquals(DEVELOPER_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        select(activity, R.id.nav_share);
        // Share is wrapped in a chooser, and the real send intent rides inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
    }
}
