/*
 * Runs the app against a local PortalServer, which serves donors from a JSON file written before
 * each test and is stopped after it. Tests log in through the real login screen or preset the
 * preferences. They then wait with idleUntil, because the calls run on background threads.
 * Afterwards they check the preferences, the screen and the server's records: the calls as "METHOD
 * path status" strings, the tokens mapped to donor ids, and the registered devices. A login ends
 * in a restart, so the helpers follow it with relaunch before using the tabs.
 */
package de.dralerix.android.blutspende;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import de.dralerix.android.blutspende.fragments.LoginFragment;
import de.dralerix.android.blutspende.fragments.SearchFragment;
import de.dralerix.android.blutspende.fragments.WelcomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device registration, login, donation dates and logout against the portal's stand-in, which
 * AppConstants.MAIN_URL points at through the portal.url setting.
 */
public class PortalTest extends AppHost {

    /**
     * Email addresses of donors 1001 and 1002 in the donors file.
     */
    private static final String ANNA = "anna.becker@example.org";
    private static final String JONAS = "jonas.keller@example.org";

    private File donors;
    private PortalServer portal;

    @Before
    public void writeDonorsAndStartPortal() throws Exception {
        // Anna may donate again tomorrow, Jonas since today.
        donors = File.createTempFile("donors", ".json");
        // Each donor has an id, email, password and two dates in yyyy-MM-dd, counted in days from
        // today. The last donations lie 26 and 66 days back.
        Files.writeString(donors.toPath(), "[{\"id\":\"1001\",\"email\":\"" + ANNA + "\",\"password\":\"Spende2026\","
                + "\"last_donation_date\":\"" + day(-26) + "\",\"next_possible_donation_date\":\"" + day(1) + "\"},"
                + "{\"id\":\"1002\",\"email\":\"" + JONAS + "\",\"password\":\"Rotkreuz7\","
                + "\"last_donation_date\":\"" + day(-66) + "\",\"next_possible_donation_date\":\"" + day(0) + "\"}]");
        // The server serves this file on the port of MAIN_URL.
        portal = startPortal(donors);
    }

    @After
    public void stopPortal() {
        // Also covers tests that stopped and restarted the server themselves.
        portal.stop();
        donors.delete();
    }

    @Test
    public void firstStartRegistersTheDeviceAndSetsTheFlagOnlyOnSuccess() throws Exception {
        // With no server running, the registration call fails.
        portal.stop();
        launch();
        // Real time for the failed call to end before its answer is handled on the main looper.
        Thread.sleep(500);
        idle();
        // A failed registration leaves the flag unset, so the next start tries again.
        assertFalse(prefs().isDeviceRegistrationDone());

        portal = startPortal(donors);
        launch();
        idleUntil(() -> prefs().isDeviceRegistrationDone());
        // The device id set in AppHost is registered, and only once.
        assertEquals(Collections.singleton("5a1c0de5ea5e1234"), portal.devices);
    }

    @Test
    public void invalidEmailAndEmptyPasswordAreRefusedWithoutACall() {
        openLogin();
        // An address without a domain fails the app's own check before any call is made.
        logInWith("anna.becker", "Spende2026");
        assertEquals(activity.getString(R.string.email_validation), ShadowToast.getTextOfLatestToast());
        logInWith(ANNA, "");
        assertEquals(activity.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        // The server records each call it handles as method, path and status. None of them may be
        // a login.
        assertTrue(portal.calls.stream().noneMatch(call -> call.startsWith("POST donor_logins")));
    }

    @Test
    public void loginStoresTheTokenRemembersTheCredentialsAndRestartsOnTabZero() throws Exception {
        openLogin();
        ((ToggleButton) activity.findViewById(R.id.tb_rememberme)).setChecked(true);
        // With remember-me on, a login keeps the email and the password in the preferences.
        logInWith(ANNA, "Spende2026");
        // A successful login finishes the activity so that the app restarts.
        idleUntil(activity::isFinishing);

        String token = prefs().getTokenDetails().getData().getAttributes().getAccessToken();
        // The stored token is one that the server issued for donor 1001.
        assertEquals("1001", portal.tokens.get(token));
        // Login also sets the static donor id on the application.
        assertEquals("1001", BloodDonorApplication.donorId);
        assertTrue(prefs().isLoggedIn() && prefs().isKeepSignedIn());
        assertEquals(ANNA, prefs().getEmail());
        assertEquals("Spende2026", prefs().getPassword());
        relaunch();
        // After the restart the donor lands on tab 0.
        idleUntil(() -> tabs().getSelectedTabPosition() == 0);
    }

    @Test
    public void closingTheScreenWhileTheLoginRunsDropsItsAnswer() throws Exception {
        // on a phone, an error that reaches RxJavaPlugins ends the app
        List<Throwable> errors = new ArrayList<>();
        // Collects the errors that RxJava cannot deliver, such as an answer that arrives for a
        // destroyed screen.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            openLogin();
            ((EditText) activity.findViewById(R.id.et_donerId)).setText(ANNA);
            ((EditText) activity.findViewById(R.id.et_password)).setText("Spende2026");
            activity.findViewById(R.id.linear_login).performClick();
            // The activity is destroyed while the login call is still in flight.
            controller.pause().stop().destroy();
            // Waits until the server has answered the login with 201.
            idleUntil(() -> portal.calls.contains("POST donor_logins 201"));
            // Gives the answer time to travel back to the main looper.
            Thread.sleep(200);
            idle();
            // No error may reach the plugin handler once the screen is gone.
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restores RxJava's default handling so that later tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void rememberedCredentialsArePrefilled() {
        // Stored before launch, as a remembered login leaves them.
        prefs().setEmail(ANNA);
        prefs().setPassword("Spende2026");
        openLogin();
        assertEquals(ANNA, text(R.id.et_donerId));
        assertEquals("Spende2026", text(R.id.et_password));
        // The remember-me toggle starts out on when credentials were stored.
        assertTrue(((ToggleButton) activity.findViewById(R.id.tb_rememberme)).isChecked());
    }

    @Test
    public void refusedLoginShowsTheServersDetail() throws Exception {
        openLogin();
        // The server refuses a wrong password, and the alert shows the server's detail text.
        logInWith(ANNA, "falsch");
        idleUntil(() -> dialogMessage() != null);
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", dialogMessage());
        // A refused login leaves the donor logged out.
        assertFalse(prefs().isLoggedIn());
    }

    @Test
    public void loginWithoutTheServerShowsTheNoInternetText() throws Exception {
        // No server answers, so the login call fails.
        portal.stop();
        openLogin();
        logInWith(ANNA, "Spende2026");
        idleUntil(() -> dialogMessage() != null);
        // A failed connection shows the no-internet text, not an error detail.
        assertEquals(activity.getString(R.string.no_internet_alert), dialogMessage());
    }

    @Test
    public void donorWhoMayDonateTomorrowGetsTheFutureSearchFromThatDate() throws Exception {
        logInThroughTheApp(ANNA, "Spende2026");
        openSearch();
        // The field fills only after the donor data has arrived.
        idleUntil(() -> text(R.id.et_fromDate).length() > 0);
        // The search starts at the next possible date, which is tomorrow, shown as dd.MM.yyyy.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(date(1)), text(R.id.et_fromDate));
        // The title names the last donation, 26 days back.
        assertTrue(text(R.id.textview_search_signedfuturetitle).contains(new SimpleDateFormat("dd.MM.yyyy").format(date(-26))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_note1).getVisibility());
        // The guest date row and the past title stay hidden for a donor whose next possible date
        // is in the future.
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_search_guestdate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textview_search_signedpasttitle).getVisibility());
    }

    @Test
    public void donorWhoMayDonateTodayGetsThePastView() throws Exception {
        logInThroughTheApp(JONAS, "Rotkreuz7");
        openSearch();
        // A donor whose next possible date is today gets the past title instead of a prefilled
        // start date.
        idleUntil(() -> activity.findViewById(R.id.textview_search_signedpasttitle).getVisibility() == View.VISIBLE);
        // The donor data came from GET donors, which the server answered with 200.
        assertTrue(portal.calls.contains("GET donors 200"));
        assertEquals("", text(R.id.et_fromDate));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_note1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_search_guestdate).getVisibility());
    }

    @Test
    public void logoutEndsTheTokenAndRestartsAsGuest() throws Exception {
        launch();
        selectTab(4);
        // A guest sees no logout entry on tab 4.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_logout).getVisibility());

        logInThroughTheApp(ANNA, "Spende2026");
        selectTab(4);
        activity.findViewById(R.id.linear_logout).performClick();
        idleUntil(activity::isFinishing);
        // Logout deletes the login on the server, which answers 204 and drops the token.
        assertTrue(portal.calls.contains("DELETE donor_logins 204"));
        assertTrue(portal.tokens.isEmpty());
        assertFalse(prefs().isLoggedIn());
        relaunch();
        // The restart opens as a guest on the welcome screen.
        assertTrue(content() instanceof WelcomeFragment);
    }

    private void openLogin() {
        launch();
        activity.findViewById(R.id.text_view_login).performClick();
        idle();
        // Fails early when the login link did not open the login screen.
        assertTrue(content() instanceof LoginFragment);
    }

    private void logInWith(String email, String password) {
        ((EditText) activity.findViewById(R.id.et_donerId)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.linear_login).performClick();
        // idle runs the click's own work, while answers from the network need idleUntil.
        idle();
    }

    private void logInThroughTheApp(String email, String password) throws Exception {
        openLogin();
        logInWith(email, password);
        // The login restarts the app, so the helper follows into the new activity.
        idleUntil(activity::isFinishing);
        relaunch();
    }

    private void openSearch() {
        // Tab 2 holds the search.
        selectTab(2);
        assertTrue(content() instanceof SearchFragment);
    }

    private static Date date(int days) {
        // Calendar adds whole days to the current time, carrying over month ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static String day(int days) {
        // This is the date format the donors file uses, while the screen shows dd.MM.yyyy.
        return new SimpleDateFormat("yyyy-MM-dd").format(date(days));
    }
}
