/*
 * Checks the Learn screen, where a picture is shown with four word buttons. It covers the answer
 * being on exactly one button across repeated rotations, the handling of wrong and right picks and
 * of Next, the new badge on first opening only, speech with the chosen voice carried over to Test,
 * and volume warnings. Pictures are chosen by index through saved state, and the speech shadow is
 * taken only after the screen has created its engine.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LearnTest extends AppTestCase {
    /**
     * Picture index whose answer is "boat".
     */
    private static final int BOAT_10_008 = 6;
    /**
     * Picture index whose image is R.drawable.fish and whose answer is "fish".
     */
    private static final int FISH = 32;
    /**
     * Button ids in screen order, used by options() to gather the four answer buttons.
     */
    private static final int[] OPTIONS = {R.id.btnOption1, R.id.btnOption2, R.id.btnOption3, R.id.btnOption4};

    private static List<Button> options(LearnActivity learn) {
        List<Button> buttons = new ArrayList<>();
        for (int id : OPTIONS) {
            buttons.add(learn.findViewById(id));
        }
        return buttons;
    }

    private static int background(Button button) {
        // Resource id of the button's current background, used to tell the default, wrong and
        // right states apart.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** Many pictures reduce to "fish", so only the check against the answer keeps it off the wrong buttons. */
    @Test
    public void answerStandsOnExactlyOneButtonAndTurningKeepsThePicture() {
        ActivityController<LearnActivity> controller = showPicture(LearnActivity.class, FISH);
        // Twenty rebuilds from saved state give the screen many chances to put "fish" on more than
        // one button or leave a button blank.
        for (int turns = 0; turns < 20; turns++) {
            LearnActivity learn = controller.get();
            assertEquals(R.drawable.fish, imageOf(learn, R.id.ivContainer));
            int answers = 0;
            for (Button button : options(learn)) {
                answers += button.getText().toString().equals("fish") ? 1 : 0;
                assertFalse(button.getText().toString().isEmpty());
            }
            assertEquals(1, answers);
            turn(controller);
        }
    }

    @Test
    public void wrongWordTurnsRedAndTheRightOneGreenThenNextLoadsAnother() {
        LearnActivity learn = showPicture(LearnActivity.class, BOAT_10_008).get();
        List<Button> buttons = options(learn);
        Button right = null;
        Button wrong = null;
        // right ends up as the "boat" button and wrong as the last other button seen; if no button
        // says "boat", right stays null and the test fails below.
        for (Button button : buttons) {
            if (button.getText().toString().equals("boat")) {
                right = button;
            } else {
                wrong = button;
            }
        }

        wrong.performClick();
        assertEquals(R.drawable.btn_wrong, background(wrong));
        // A wrong pick disables only that button, so the player can still choose, and Next stays
        // hidden until the right word is picked.
        assertFalse(wrong.isEnabled());
        assertTrue(right.isEnabled());
        assertFalse(shows(learn, R.id.next));

        right.performClick();
        assertEquals(R.drawable.btn_right, background(right));
        // After the right pick every button is disabled and Next shows, along with the tick in
        // place of the hint.
        for (Button button : buttons) {
            assertFalse(button.isEnabled());
        }
        assertTrue(shows(learn, R.id.next));
        assertEquals(R.drawable.ic_true, imageOf(learn, R.id.hint));

        click(learn, R.id.next);
        assertFalse(shows(learn, R.id.next));
        assertEquals(R.drawable.ic_hint, imageOf(learn, R.id.hint));
        // Next resets all four buttons to the default background and enables them again for the
        // new word.
        for (Button button : buttons) {
            assertTrue(button.isEnabled());
            assertEquals(R.drawable.btn_default, background(button));
        }
    }

    @Test
    public void newBadgeShowsOnlyTheFirstTime() {
        ActivityController<LearnActivity> first = open(LearnActivity.class);
        assertTrue(shows(first.get(), R.id.new_image));
        // Destroying the first screen and opening a second in the same test shows the first visit
        // is remembered beyond one activity's lifetime.
        first.pause().stop().destroy();
        assertFalse(shows(open(LearnActivity.class).get(), R.id.new_image));
    }

    @Test
    public void speakerHintAndFlagsSpeakTheWordInTheChosenVoice() {
        ActivityController<LearnActivity> controller = showPicture(LearnActivity.class, BOAT_10_008);
        LearnActivity learn = controller.get();
        ShadowTextToSpeech speech = speech();
        // Full volume keeps warning toasts out, so the latest toast below is the hint's.
        loudVolume();
        assertEquals(R.mipmap.ic_flag_us_selected, imageOf(learn, R.id.ic_flag_us));

        // Clearing first ensures the assertion below sees what the speaker click spoke, not
        // anything spoken earlier.
        speech.clearLastSpokenText();
        click(learn, R.id.speaker);
        assertEquals("boat", speech.getLastSpokenText());
        click(learn, R.id.hint);
        assertEquals("boat", ShadowToast.getTextOfLatestToast());

        speech.clearLastSpokenText();
        // Picking the UK flag switches the engine's language, swaps the two flag images, shows a
        // toast and speaks the word again.
        click(learn, R.id.ic_flag_uk);
        assertEquals(Locale.UK, speech.getCurrentLanguage());
        assertEquals(R.mipmap.ic_flag_uk_selected, imageOf(learn, R.id.ic_flag_uk));
        assertEquals(R.mipmap.ic_flag_us, imageOf(learn, R.id.ic_flag_us));
        assertEquals("Text-to-speech language: English (UK)", ShadowToast.getTextOfLatestToast());
        assertEquals("boat", speech.getLastSpokenText());

        // The choice is saved on pause and taken by the next screen that speaks.
        controller.pause().stop().destroy();
        TestActivity test = open(TestActivity.class).get();
        assertEquals(Locale.UK, speech().getCurrentLanguage());
        assertEquals(R.mipmap.ic_flag_uk_selected, imageOf(test, R.id.ic_flag_uk));
    }

    @Test
    public void lowVolumeWarnsOnOpenAndMutedVolumeAfterEachWord() {
        AudioManager audio = loudVolume();
        LearnActivity learn = open(LearnActivity.class).get();
        // At full volume, opening shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(audio).setStreamVolume(3);
        // A second Learn opened at volume 3 warns once as it opens.
        open(LearnActivity.class);
        assertEquals(1, ShadowToast.shownToastCount());

        shadowOf(audio).setStreamVolume(0);
        // At volume 0 the speaker click on the first screen warns again, with the turn-up message
        // as the second toast.
        click(learn, R.id.speaker);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please turn the volume up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerLeadsOn() {
        LearnActivity learn = open(LearnActivity.class).get();
        assertDrawerLeadsOn(learn);
        // Beyond the shared checks, Learn's drawer opens Test directly.
        select(learn, R.id.action_test);
        follow(learn, TestActivity.class);
    }
}
