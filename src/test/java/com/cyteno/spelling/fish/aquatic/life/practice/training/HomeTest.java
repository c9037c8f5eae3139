/*
 * Checks the home screen against a fresh install: the word counts it shows, the refusal to open
 * Test before any word has been learned, the drawer header and links, the rate link choosing
 * between the store app and the web page, and the About screen's texts and up navigation. Home is
 * paused, stopped and restarted by hand around Learn, so that its resume reads what Learn saved on
 * pause.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

    @Test
    public void testIsRefusedUntilLearnHasShownAWord() {
        ActivityController<MainActivity> controller = open(MainActivity.class);
        MainActivity home = controller.get();
        // A fresh install counts every word as new and none as ready to test.
        assertEquals("130 new words to learn", text(home, R.id.tvLearn));
        assertEquals("0 words to test", text(home, R.id.tvTest));
        // A non-zero id shows the character image was set from a resource.
        assertNotEquals(0, imageOf(home, R.id.character));

        click(home, R.id.llTest);
        assertEquals("Learn new spellings first", ShadowToast.getTextOfLatestToast());
        select(home, R.id.action_test);
        // Both the card click and the drawer item were refused, each with a toast and neither with
        // an intent, giving the count of two below.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());

        click(home, R.id.llLearn);
        // Home is paused and stopped around opening Learn, following the lifecycle order a phone
        // would use.
        controller.pause();
        ActivityController<LearnActivity> learn = follow(home, LearnActivity.class);
        controller.stop();
        // Back from Learn: it saves the picture that it showed, and Home counts it on resume.
        learn.pause();
        // Restart then resume makes Home count again, now with the picture Learn saved: 130 - 1 =
        // 129 new words and 1 to test, after which Test is no longer refused.
        controller.restart().resume();
        assertEquals("129 new words to learn", text(home, R.id.tvLearn));
        assertEquals("1 words to test", text(home, R.id.tvTest));
        click(home, R.id.llTest);
        follow(home, TestActivity.class);
    }

    @Test
    public void drawerShowsVersionAndLeadsOn() {
        MainActivity home = open(MainActivity.class).get();
        NavigationView navigationView = home.findViewById(R.id.nav_view);
        // The version is read from the first header view of the drawer, not from the main layout.
        assertEquals("Version 1.0.1", text(navigationView.getHeaderView(0), R.id.tvVersionName));
        assertDrawerLeadsOn(home);
    }

    @Test
    public void rateOpensTheStoreAppWhenInstalledElseTheWebPage() {
        MainActivity home = open(MainActivity.class).get();
        select(home, R.id.nav_rate);
        // With no app able to handle market: links, rating falls back to the store's web page for
        // this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE,
                shadowOf(home).getNextStartedActivity().getDataString());

        installStore();
        select(home, R.id.nav_rate);
        Intent store = shadowOf(home).getNextStartedActivity();
        // After installStore(), the rate intent targets the store app's package with a market:
        // link, and the apps item switches to a market: link in the same way.
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=" + PACKAGE, store.getDataString());
        select(home, R.id.nav_apps);
        assertEquals("market://dev?id=8727191236820096007", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsItsTextsAndUpReturnsHome() {
        MainActivity home = open(MainActivity.class).get();
        select(home, R.id.action_about);
        AboutActivity about = follow(home, AboutActivity.class).get();

        assertEquals("Version\n1.0.1", text(about, R.id.tvVersion));
        assertTrue(text(about, R.id.tvAbout).startsWith("Learn to spell"));
        assertTrue(text(about, R.id.tvCopyright).startsWith("Copyright"));
        TextView credits = about.findViewById(R.id.tvCredits);
        Spanned links = (Spanned) credits.getText();
        // The credits text is kept as a Spanned with its three links still present as URLSpans,
        // instead of being flattened to plain text.
        assertEquals(3, links.getSpans(0, links.length(), URLSpan.class).length);
        assertNotEquals(Typeface.DEFAULT, credits.getTypeface());

        // The up arrow is handled through the parent that the manifest names; the phone then
        // brings that screen back, which Robolectric does not act out.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        // The parent named for About is the home screen, so up leads back there.
        assertEquals(MainActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
