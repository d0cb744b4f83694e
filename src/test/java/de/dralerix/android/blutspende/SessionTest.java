/*
 * Tests how the app is left and when it prompts for a rating, all through the real activity and
 * preferences: back presses, the buttons of the exit dialog, and the service that runs when the
 * task is removed. Prompt dates are kept as dd-MM-yyyy strings, so day() builds them in that
 * pattern relative to today. promptShown() checks a fresh launch for a showing AlertDialog with
 * the rater's title. It clears earlier dialogs first, so each check sees only the dialog from its
 * own launch.
 */
package de.dralerix.android.blutspende;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import de.dralerix.android.blutspende.fragments.WelcomeFragment;
import de.dralerix.android.blutspende.listeners.OnClearFromRecentService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving the app: back and the exit dialog, the rating prompt, and removal from recents.
 */
public class SessionTest extends AppHost {

    @Test
    public void exitDialogEndsTheSessionUnlessKeepSignedIn() {
        // The flow runs twice, first without keep-signed-in and then with it. Each pass logs in
        // again, so the second pass does not start from the first pass's logout.
        for (boolean keepSignedIn : new boolean[]{false, true}) {
            logIn("1001", "token-1");
            prefs().setIsKeepSignedIn(keepSignedIn);
            launch();
            // Lets work posted within the next 100 ms run before back is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.exit_message), dialogMessage());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
            // The login survives the exit only when keep-signed-in is set.
            assertEquals(keepSignedIn, prefs().isLoggedIn());
        }
    }

    @Test
    public void guestBackFromSearchRestartsOnTheWelcomePager() {
        launch();
        selectTab(2);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        relaunch();
        // After a guest backs out of the search tab, a new launch starts again on the welcome
        // pager.
        assertTrue(content() instanceof WelcomeFragment);
    }

    @Test
    public void ratingPromptComesMoreThanThreeDaysAfterTheFirstLaunch() {
        logIn("1001", "token-1");
        launch();
        assertEquals(day(0), prefs().getFirstTimeAppLaunchDate());
        // Three days after the first launch there is no prompt and four days after there is one,
        // so the rule is strictly more than three days.
        assertFalse(rated(3));
        assertTrue(rated(4));

        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button stores today as the date the prompt was shown. The prompt returns
        // only once that date is more than 60 days back: 60 days gives no prompt, 61 days does.
        assertEquals(day(0), prefs().getDialogShownDate());
        prefs().setDialogShownDate(day(-60));
        assertFalse(promptShown());
        prefs().setDialogShownDate(day(-61));
        assertTrue(promptShown());

        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens a VIEW intent and sets don't-show-again, which still holds 90
        // days later.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(prefs().isDontShowAgain());
        prefs().setDialogShownDate(day(-90));
        assertFalse(promptShown());
    }

    @Test
    public void neverStopsTheRatingPrompt() {
        logIn("1001", "token-1");
        assertTrue(rated(5));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button also sets don't-show-again, so even 90 days after the first launch
        // no prompt appears.
        assertTrue(prefs().isDontShowAgain());
        assertFalse(rated(90));
    }

    @Test
    public void removalFromRecentsLogsOutDonorsWithoutRememberedCredentials() {
        // The application has already started the service before any activity is launched in this
        // test.
        assertEquals(OnClearFromRecentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // With an empty email, the cookies are cleared and the donor is logged out; with an email
        // set, the cookies are still cleared but the login stays.
        for (String email : new String[]{"", "anna.becker@example.org"}) {
            logIn("1001", "token-1");
            prefs().setEmail(email);
            CookieManager.getInstance().setCookie("https://portal.donorhub.example", "session=1");
            Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(null);
            assertNull(CookieManager.getInstance().getCookie("https://portal.donorhub.example"));
            assertEquals(!email.isEmpty(), prefs().isLoggedIn());
        }
    }

    /**
     * Whether a launch shows the rating prompt when the app was first launched so many days ago.
     */
    private boolean rated(int daysSinceFirstLaunch) {
        prefs().setFirstTimeAppLaunchDate(day(-daysSinceFirstLaunch));
        return promptShown();
    }

    private boolean promptShown() {
        // Drops dialogs from earlier launches, so a stale prompt cannot count.
        ShadowAlertDialog.reset();
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        return prompt != null && prompt.isShowing()
                && activity.getString(R.string.app_rater_dialog_title).equals(shadowOf(prompt).getTitle().toString());
    }

    private static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // dd-MM-yyyy, the pattern the preferences hold dates in, unlike the dd.MM.yyyy of the
        // search form.
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
    }
}
