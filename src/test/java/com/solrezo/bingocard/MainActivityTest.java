/*
 * Launches MainActivity in Robolectric as setup() drives it, then reads the card and drives tiles
 * and buttons, answering the dialogs they open. Tiles are found by resource name, so the layout
 * must keep ids tile1_text_view through tile25_text_view. JUnit runs start before each test, so
 * every test gets a new activity and card. The InterstitialAd class marks a load done at once, and
 * show() calls the listener's onAdClosed right away, so the new-card flow finishes within one
 * click.
 */
package com.solrezo.bingocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Starts the app as its launcher would, in Robolectric, and drives its tiles and buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests read its package-visible fields foundTile, mInterstitialAd and mp directly.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // The host's media info for the beep, so that MediaPlayer.create finds it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // setup() takes the activity through create, start, resume and visible, so the card is
        // filled and the ads requested before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TextView tile(int n) {
        // getIdentifier returns 0 for an unknown name, which matches no view, so a renamed tile
        // surfaces as a NullPointerException in the caller.
        return activity.findViewById(activity.getResources().getIdentifier("tile" + n + "_text_view", "id", activity.getPackageName()));
    }

    private String card() {
        // Tiles are read in the fixed order 1 to 25, so two equal strings mean the same numbers in
        // the same places.
        StringBuilder card = new StringBuilder();
        for (int n = 1; n <= 25; n++) {
            card.append(tile(n).getText()).append(' ');
        }
        return card.toString();
    }

    private void assertUnmarked(int n) {
        // A mark lives in the hint "x" and the backmark drawable, not in the text, so the number
        // stays readable while marked.
        assertEquals("", tile(n).getHint().toString());
        assertEquals(R.drawable.back, shadowOf(tile(n).getBackground()).getCreatedFromResId());
    }

    private void press(String word) {
        ArrayList<View> buttons = new ArrayList<>();
        // Matching is a case-insensitive substring search, and get(0) takes the first match in
        // tree order; no match throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(buttons, word, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private AlertDialog answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs the work the click posted, so its effects are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startsWithAFreshCard() {
        // getFontSize is scaled by scaledDensity to pixels, the unit getTextSize returns.
        float textSize = MainActivity.getFontSize(activity) * activity.getResources().getDisplayMetrics().scaledDensity;
        for (int column = 1; column <= 5; column++) {
            Set<Integer> numbers = new HashSet<>();
            // Tiles run down the columns: column c holds tiles 5c-4 to 5c and numbers 15c-14 to
            // 15c, so column 2 is tiles 6 to 10 with 16 to 30.
            for (int n = 5 * column - 4; n <= 5 * column; n++) {
                int number = Integer.parseInt(tile(n).getText().toString());
                assertTrue("tile " + n + ": " + number, number >= 15 * column - 14 && number <= 15 * column);
                numbers.add(number);
                assertUnmarked(n);
                assertEquals(textSize, tile(n).getTextSize(), 0.01f);
            }
            // Five distinct values means no number repeats within a column.
            assertEquals(5, numbers.size());
        }
        assertEquals(0, activity.foundTile);
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertNotNull(activity.findViewById(R.id.adView));
        assertNotNull(activity.mp);
    }

    @Test
    public void tapMarksAndSecondTapUnmarks() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile(7).performClick();
        assertTrue(activity.mp.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("x", tile(7).getHint().toString());
        assertEquals(R.drawable.backmark, shadowOf(tile(7).getBackground()).getCreatedFromResId());
        assertEquals(1, activity.foundTile);

        tile(7).performClick();
        assertUnmarked(7);
        assertEquals(0, activity.foundTile);
    }

    @Test
    public void newCardAsksOnlyWhenATileIsMarked() {
        String first = card();
        press("New card");
        // With no tile marked the card is replaced without any dialog being shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotEquals(first, card());

        String marked = card();
        tile(3).performClick();
        press("New card");
        // Declining keeps the card, the mark and the count as they were.
        answer("Get a new card?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(marked, card());
        assertEquals("x", tile(3).getHint().toString());
        assertEquals(1, activity.foundTile);

        // Counts the loads: one by launchInterstitialAd, one more when the shown ad is closed.
        int[] loads = {0};
        // Set after setup, so only loads caused by the next confirmation are counted; the subclass
        // keeps the parent's load and show behavior.
        activity.mInterstitialAd = new InterstitialAd(activity) {
            @Override
            public void loadAd(AdRequest request) {
                loads[0]++;
                super.loadAd(request);
            }
        };
        press("New card");
        answer("Get a new card?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, loads[0]);
        assertNotEquals(marked, card());
        assertUnmarked(3);
        assertEquals(0, activity.foundTile);
    }

    @Test
    public void bingoShakerOfferOpensItsPlayStorePageOnYesOnly() {
        press("Bingo Shaker");
        answer("Get the Bingo Shaker FREE app?", AlertDialog.BUTTON_NEGATIVE);
        // Declining starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        press("Bingo Shaker");
        answer("Get the Bingo Shaker FREE app?", AlertDialog.BUTTON_POSITIVE);
        assertPlayStore("https://play.google.com/store/apps/details?id=com.example.bingoshaker");
    }

    @Test
    public void developerPageOpensInPlayStore() {
        press("More apps");
        assertPlayStore("https://play.google.com/store/apps/dev?id=0000000000000000000");
    }

    private void assertPlayStore(String url) {
        // The page must open in the Play Store app, chosen by package, with the link as
        // ACTION_VIEW data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void exitAsksAndNoKeepsTheApp() {
        press("Exit");
        AlertDialog dialog = answer("Are you sure you want to exit?", AlertDialog.BUTTON_NEGATIVE);
        // Declining closes the dialog and leaves the activity running.
        assertTrue(!dialog.isShowing() && !activity.isFinishing());
    }
}
