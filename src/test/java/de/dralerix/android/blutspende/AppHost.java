/*
 * Base for the Robolectric tests. Before each test it drops the cached AppPreferencesHelper and
 * sets a fixed ANDROID_ID, so each test starts as a new install on the same device. Tests then set
 * up state through prefs or logIn, start TabLauncherActivity with launch, and drive the main
 * looper with idle or idleUntil before reading views, fragments and dialogs through the helpers.
 * relaunch follows the restart that login and logout cause.
 */
package de.dralerix.android.blutspende;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.network.model.LoginResponse;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;

import java.io.File;
import java.io.IOException;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: a phone with an ANDROID_ID, the app started from its manifest,
 * and the main looper run until the app's background work has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected ActivityController<TabLauncherActivity> controller;
    protected TabLauncherActivity activity;

    @Before
    public void newDevice() throws Exception {
        // The preferences helper is a process-wide singleton; each test is a fresh install.
        Field instance = AppPreferencesHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null static makes the next getInstance call build a new helper.
        instance.set(null, null);
        // The tests expect this id back in the DEVICE-ID header and among the portal's registered
        // devices.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1c0de5ea5e1234");
    }

    protected static AppPreferencesHelper prefs() {
        return AppPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static void logIn(String donorId, String token) {
        // Gson reads this text leniently, so unquoted names and single quotes parse. It matches
        // the Java field name accessToken, not the Jackson name access_token. The id and the token
        // must not contain a quote.
        prefs().setTokenDetails(new Gson().fromJson(
                "{data:{id:'" + donorId + "',attributes:{accessToken:'" + token + "'}}}", LoginResponse.class));
        // Sets the state a login leaves behind without a network call, so it must come before
        // launch.
        prefs().setIsLoggedIn(true);
    }

    protected TabLauncherActivity launch() {
        // setup runs create, start and resume and makes the activity visible. A second call starts
        // a new activity and replaces both fields.
        controller = Robolectric.buildActivity(TabLauncherActivity.class).setup();
        activity = controller.get();
        // Runs the tasks that the start posted to the main looper.
        idle();
        return activity;
    }

    /**
     * The activity that the app started last, such as the one a restart opens, taken through
     * its start.
     */
    protected TabLauncherActivity relaunch() {
        // Checks the intent the activity started last, such as the one clearSessionAndRestart
        // sends. It then builds a fresh activity instead of using that intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
                .endsWith("TabLauncherActivity"));
        return launch();
    }

    protected static void idle() {
        // Runs the tasks that are due now without moving the clock, so delayed timers do not fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time, so background threads such as network calls can
        // finish, and then moves the looper clock on by 20 ms. 400 rounds give about 8 s of each.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test when the condition did not come true in time.
        assertTrue(condition.getAsBoolean());
    }

    protected void goOffline() {
        for (NetworkInfo network : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Marks every network that ConnectivityManager reports as disconnected.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    protected TabLayout tabs() {
        return activity.findViewById(R.id.tablayout);
    }

    protected void selectTab(int position) {
        // idle lets the tab listener's fragment transaction run.
        tabs().getTabAt(position).select();
        idle();
    }

    /**
     * The portal's stand-in at the port of AppConstants.MAIN_URL, serving the donors in the file.
     */
    protected static PortalServer startPortal(File donors) throws IOException {
        // The port comes from MAIN_URL, which must name a port explicitly, because URI.getPort
        // returns -1 otherwise.
        return new PortalServer(URI.create(AppConstants.MAIN_URL).getPort(), donors);
    }

    protected Fragment content() {
        // Reads fl_content from the fragment manager, not from BaseActivity's mCurrentFragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an androidx AlertDialog or is no longer
        // showing. Tests treat null as meaning no alert.
        return !(dialog instanceof AlertDialog) || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the androidx and the framework AlertDialog. idle then runs whatever the
        // click posted.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    protected String text(int id) {
        // The view must be a TextView in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
