/*
 * Checks the Test screen, where the player types the word for a picture. Wrong or empty text keeps
 * the field open and Next hidden, while the right word in any case locks the field and shows Next,
 * and Next clears the field for another picture. It also covers speaking and hinting the word,
 * switching voices with the flags, and keeping the picture through the drawer checks and a
 * rotation.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class TestScreenTest extends AppTestCase {
    /**
     * Picture index whose answer is "sun cream" and whose image is R.drawable.sun_cream_032.
     */
    private static final int SUN_CREAM_032 = 115;

    @Test
    public void typingTheWordInAnyCaseUnlocksNextWhichLoadsAnother() {
        TestActivity test = showPicture(TestActivity.class, SUN_CREAM_032).get();
        EditText editText = test.findViewById(R.id.editText);
        assertEquals("", editText.getText().toString());

        // A partial word and an empty field both leave the field editable and Next hidden.
        for (String mistake : new String[]{"sun", ""}) {
            editText.setText(mistake);
            assertTrue(editText.isEnabled());
            assertFalse(shows(test, R.id.next));
        }

        // "Sun Cream" matches the answer "sun cream" despite the capitals, so the field locks and
        // Next shows.
        editText.setText("Sun Cream");
        assertFalse(editText.isEnabled());
        assertTrue(shows(test, R.id.next));
        assertEquals(R.drawable.ic_true, imageOf(test, R.id.hint));

        click(test, R.id.next);
        // Next empties the field and enables it again for the new picture.
        assertEquals("", editText.getText().toString());
        assertTrue(editText.isEnabled());
        assertFalse(shows(test, R.id.next));
        assertEquals(R.drawable.ic_hint, imageOf(test, R.id.hint));
    }

    @Test
    public void speakerHintAndFlagsSpeakTheWordInTheChosenVoice() {
        // Volume is raised before the screen opens so no low-volume toast shows on opening.
        loudVolume();
        TestActivity test = showPicture(TestActivity.class, SUN_CREAM_032).get();
        ShadowTextToSpeech speech = speech();

        click(test, R.id.speaker);
        assertEquals("sun cream", speech.getLastSpokenText());
        click(test, R.id.hint);
        assertEquals("sun cream", ShadowToast.getTextOfLatestToast());

        click(test, R.id.ic_flag_uk);
        // Going to UK and back to US leaves US selected, with the matching flag images and toast.
        click(test, R.id.ic_flag_us);
        assertEquals(Locale.US, speech.getCurrentLanguage());
        assertEquals(R.mipmap.ic_flag_us_selected, imageOf(test, R.id.ic_flag_us));
        assertEquals(R.mipmap.ic_flag_uk, imageOf(test, R.id.ic_flag_uk));
        assertEquals("Text-to-speech language: English (US)", ShadowToast.getTextOfLatestToast());
        assertEquals(4, speech.getSpokenTextList().size());
    }

    @Test
    public void drawerLeadsOnAndTurningKeepsThePicture() {
        ActivityController<TestActivity> controller = showPicture(TestActivity.class, SUN_CREAM_032);
        assertDrawerLeadsOn(controller.get());
        turn(controller);
        // After the drawer checks and a rotation, the rebuilt screen still shows the picture from
        // saved state.
        assertEquals(R.drawable.sun_cream_032, imageOf(controller.get(), R.id.ivContainer));
    }
}
