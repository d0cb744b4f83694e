/*
 * Checks the guest start and the logged-in start, the welcome pager and the five tabs of
 * TabLauncherActivity, with no server. Each test launches afresh through AppHost, selects tabs or
 * clicks views and idles the main looper. It then inspects the fragment in fl_content, the tab
 * icons, the dialog text, and the last URL and headers that the ShadowWebView loaded. Several
 * tests call launch again to get back to the welcome screen.
 */
package de.dralerix.android.blutspende;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.fragments.InfoFragment;
import de.dralerix.android.blutspende.fragments.LoginFragment;
import de.dralerix.android.blutspende.fragments.SearchFragment;
import de.dralerix.android.blutspende.fragments.WebViewFragment;
import de.dralerix.android.blutspende.fragments.WelcomeFragment;
import de.dralerix.android.blutspende.utilities.AppConstants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, the welcome pager and the tabs, from the launcher activity on.
 */
public class NavigationTest extends AppHost {

    @Test
    public void guestStartsOnTheWelcomePager() {
        // There is no logIn call, so the preferences hold no token.
        launch();
        assertTrue(content() instanceof WelcomeFragment);
        assertEquals("Willkommen", text(R.id.tv_title));
        // -1 means that no tab is selected while the welcome screen shows.
        assertEquals(-1, tabs().getSelectedTabPosition());
    }

    @Test
    public void loggedInDonorLandsOnTheHomeTabWithDonorHeaders() {
        // Stored before launch, so the app starts as donor 1001.
        logIn("1001", "token-1");
        launch();
        // Moves the clock on by 100 ms, so work posted with a delay also runs before the page is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, tabs().getSelectedTabPosition());
        WebView page = ((WebViewFragment) content()).mWebViewBloodDonor;
        assertEquals(AppConstants.HOME, shadowOf(page).getLastLoadedUrl());
        // The headers carry the stored id and token and the device id set in AppHost.
        assertEquals("1001", shadowOf(page).getLastAdditionalHttpHeaders().get("x-donor-id"));
        assertEquals("token-1", shadowOf(page).getLastAdditionalHttpHeaders().get("x-donor-token"));
        assertEquals("5a1c0de5ea5e1234", shadowOf(page).getLastAdditionalHttpHeaders().get("DEVICE-ID"));
    }

    @Test
    public void welcomePagerTextsAndDotsFollowThePage() throws Exception {
        launch();
        ViewPager pager = activity.findViewById(R.id.view_pager_welcome);
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        // Three pages with one dot each, and the first dot starts selected.
        assertEquals(3, dots.getChildCount());
        assertSelectedDot(dots, 0);

        // auto-advance: the timer moves on to the second page after five seconds
        idleUntil(() -> pager.getCurrentItem() == 1);
        // Waiting five seconds uses 250 of idleUntil's 400 rounds of 20 ms. The title follows the
        // page.
        assertEquals("Ihr Spenderservice", text(R.id.tv_title));
        assertSelectedDot(dots, 1);

        // A bare ACTION_DOWN at (0, 0) on the third dot is enough to move the pager to page 2.
        dots.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Gemeinsam helfen", text(R.id.tv_title));
        assertEquals("Tauschen Sie sich im Forum mit anderen Spendern aus.", text(R.id.tv_body));
        assertSelectedDot(dots, 2);
    }

    @Test
    public void welcomePagerClosedBeforeItWasShownEndsCleanly() {
        // Stops and destroys the activity without ever resuming it. The test passes if nothing
        // throws.
        Robolectric.buildActivity(TabLauncherActivity.class).create().start().stop().destroy();
    }

    @Test
    public void welcomeLinksOpenLoginAndRegistration() {
        launch();
        activity.findViewById(R.id.text_view_login).performClick();
        idle();
        assertTrue(content() instanceof LoginFragment);

        // Launching again brings the welcome screen back for the second link.
        launch();
        activity.findViewById(R.id.text_view_Registration).performClick();
        idle();
        assertEquals(AppConstants.REGISTRATION, shadowOf(((WebViewFragment) content()).mWebViewBloodDonor).getLastLoadedUrl());
    }

    @Test
    public void guestGetsTheAccessAlertOnTabsZeroAndOne() {
        // Tabs 0 and 1 are for logged-in donors. A guest gets an alert and stays on the welcome
        // screen.
        for (int position = 0; position < 2; position++) {
            launch();
            selectTab(position);
            assertEquals(activity.getString(R.string.guest_user_access_alert), dialogMessage());
            assertTrue(content() instanceof WelcomeFragment);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // The positive button finishes the activity and starts TabLauncherActivity again,
            // which relaunch then follows.
            assertTrue(activity.isFinishing());
            relaunch();
            assertTrue(content() instanceof WelcomeFragment);
        }
        // After the alert, tab 1 keeps its deselected icon.
        assertIcon(tabs().getTabAt(1), R.drawable.ic_spenderservice_deselected);
    }

    @Test
    public void tabsOpenSearchForumAndInfosAndSwapTheirIcons() {
        launch();
        // Selecting a tab swaps its icon to the selected drawable, and the tab selected before
        // gets its deselected drawable back.
        selectTab(2);
        assertTrue(content() instanceof SearchFragment);
        assertIcon(tabs().getTabAt(2), R.drawable.ic_terminsuche_selected);

        selectTab(3);
        assertEquals(AppConstants.FORUM, shadowOf(((WebViewFragment) content()).mWebViewBloodDonor).getLastLoadedUrl());
        assertIcon(tabs().getTabAt(2), R.drawable.ic_terminsuche_deselected);
        assertIcon(tabs().getTabAt(3), R.drawable.ic_forum_selected);

        selectTab(4);
        assertTrue(content() instanceof InfoFragment);
        assertIcon(tabs().getTabAt(4), R.drawable.ic_infos_selected);
        assertIcon(tabs().getTabAt(3), R.drawable.ic_forum_deselected);
    }

    @Test
    public void reselectingRewindsTheWebPageOrRestartsTheTab() {
        launch();
        selectTab(3);
        WebView forum = ((WebViewFragment) content()).mWebViewBloodDonor;
        // Gives the forum page a history entry, so reselecting the tab has something to rewind.
        shadowOf(forum).pushEntryToHistory(AppConstants.FORUM + "/topic");
        // Selecting the tab that is already selected rewinds the page to its start instead of
        // showing a dialog.
        tabs().getTabAt(3).select();
        assertTrue(!forum.canGoBack());
        assertNull(dialogMessage());

        selectTab(4);
        InfoFragment infos = (InfoFragment) content();
        // Reselecting a fragment tab puts a new InfoFragment into fl_content.
        selectTab(4);
        assertTrue(content() instanceof InfoFragment && content() != infos);
        // The test expects two back stack entries after tab 3, tab 4 and tab 4 again.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static void assertIcon(TabLayout.Tab tab, int drawable) {
        // getCreatedFromResId gives the drawable resource that the icon was loaded from.
        assertEquals(drawable, shadowOf(tab.getIcon()).getCreatedFromResId());
    }

    private static void assertSelectedDot(LinearLayout dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            int drawable = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // Only the dot at the selected index may use selecteditem_dot.
            assertEquals(i == selected ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot, drawable);
        }
    }
}
