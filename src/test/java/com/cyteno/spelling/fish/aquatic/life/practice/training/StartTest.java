/*
 * Starts the app the way the launcher would, by asking the package manager for the launch intent
 * and building whatever activity it names. The splash hands off to Home from its own thread, so
 * the test polls until it has both started Home and begun finishing, then checks that at least
 * three seconds passed and that Home shows the counts of a fresh install.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start: the launcher that the manifest names, its splash, and the home screen it opens. */
public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The time is taken before the splash is built so that the whole splash delay is measured.
        long created = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);

        // The splash's own thread starts Home, then finishes: wait for both, however slow the machine.
        long deadline = System.currentTimeMillis() + 10000;
        // Peeking leaves the started intent on the queue, so follow() below can still take it.
        while ((shadowSplash.peekNextStartedActivity() == null || !splash.isFinishing())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        // The splash must hold for at least 3000 ms from before it was built.
        assertTrue(System.currentTimeMillis() - created >= 3000);

        Activity home = follow(splash, MainActivity.class).get();
        String learn = text(home, R.id.tvLearn);
        String test = text(home, R.id.tvTest);
        System.out.println("Home screen: " + learn + " | " + test);
        assertEquals("130 new words to learn", learn);
        assertEquals("0 words to test", test);
    }
}
