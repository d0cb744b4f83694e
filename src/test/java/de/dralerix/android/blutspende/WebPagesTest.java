/*
 * Tests WebViewFragment through the activity. openPage() launches the app, inflates a page and
 * keeps the fragment and its WebView. The tests then call the WebViewClient and WebChromeClient
 * that the fragment installed, and read back the loaded URLs, headers, history, started intents
 * and the values handed to callbacks. Auth requests and file choosers are answered through small
 * anonymous handler and callback objects that record what the app passed. The last test runs the
 * fragment's auth-error handler against a local PortalServer over the network.
 */
package de.dralerix.android.blutspende;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import de.dralerix.android.blutspende.async.AsyncTaskUrlHttpError;
import de.dralerix.android.blutspende.fragments.WebViewFragment;
import de.dralerix.android.blutspende.utilities.AppConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import portal.PortalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal's web pages in WebViewFragment: loading, links, errors, history and photo upload.
 */
public class WebPagesTest extends AppHost {

    /**
     * A page under the portal's base URL, so the app treats it as one of its own pages.
     */
    private static final String PAGE = AppConstants.WEBVIEW_BASE_URL + "information/faq";

    private WebViewFragment page;
    private WebView web;

    private void openPage(String url) {
        launch();
        activity.inflateWebView(url);
        idle();
        // Whatever the activity now shows is read back as the WebViewFragment, along with its
        // WebView.
        page = (WebViewFragment) content();
        web = page.mWebViewBloodDonor;
    }

    @Test
    public void linksInThePortalStayInTheAppOthersOpenTheBrowser() {
        openPage(PAGE);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A portal link is claimed (true) and loaded in the same WebView with a DEVICE-TYPE header
        // of android.
        assertTrue(client.shouldOverrideUrlLoading(web, AppConstants.FORUM));
        assertEquals(AppConstants.FORUM, shadowOf(web).getLastLoadedUrl());
        assertEquals("android", shadowOf(web).getLastAdditionalHttpHeaders().get("DEVICE-TYPE"));

        logIn("1001", "token-1");
        assertTrue(client.shouldOverrideUrlLoading(web, AppConstants.HOME));
        // The login happens after the page was built, yet the next load carries the token as
        // x-donor-token, so the header is read at each load.
        assertEquals("token-1", shadowOf(web).getLastAdditionalHttpHeaders().get("x-donor-token"));

        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/blood"));
        // An outside link is also claimed, but it goes to a VIEW intent for that URL, and the
        // WebView stays on HOME, its last in-app load.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/blood", browser.getDataString());
        assertEquals(AppConstants.HOME, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void httpAuthCredentialsGoOnlyToTheirOwnHost() {
        openPage(PAGE);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An unknown host is cancelled; the portal's domain is given the username the app
        // configures.
        assertEquals("cancel", authAnswer(client, "www.example.com"));
        assertEquals("YOUR_HTTP_AUTH_USERNAME", authAnswer(client, AppConstants.WEBVIEW_DOMAIN));
        // The second WebView, with id webview, has its own client, which gives its own username to
        // its own host and cancels every other host.
        WebViewClient infoTour = shadowOf((WebView) activity.findViewById(R.id.webview)).getWebViewClient();
        assertEquals("cancel", authAnswer(infoTour, "www.example.com"));
        assertEquals("connect-ee", authAnswer(infoTour, "portal.donation.example"));
    }

    @Test
    public void withoutNetworkThePageShowsItsAlert() {
        launch();
        goOffline();
        activity.inflateWebView(PAGE);
        idle();
        assertEquals(activity.getString(R.string.network_connection_alert), dialogMessage());
        // Offline, the alert is shown and the WebView loads nothing, so its last loaded URL stays
        // null.
        assertNull(shadowOf(((WebViewFragment) content()).mWebViewBloodDonor).getLastLoadedUrl());
    }

    @Test
    public void forbiddenPageSignsTheDonorOut() throws Exception {
        logIn("1001", "token-1");
        openPage(PAGE);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The main-frame 403 is reported first and the page then finishes. idleUntil waits for the
        // sign-out, which ends the activity and clears both the login flag and the token.
        client.onReceivedHttpError(web, request(PAGE), new WebResourceResponse("text/html", "utf-8", 403, "Forbidden", null, null));
        client.onPageFinished(web, PAGE);
        idleUntil(activity::isFinishing);
        assertFalse(prefs().isLoggedIn());
        assertNull(prefs().getTokenDetails());
    }

    @Test
    public void actionBarBackAndUpStepThroughThePageHistory() {
        openPage(PAGE);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, PAGE);
        // On the first page the action bar is hidden.
        assertFalse(activity.getSupportActionBar().isShowing());

        shadowOf(web).pushEntryToHistory(AppConstants.FORUM);
        shadowOf(web).pushEntryToHistory(AppConstants.CONTACT);
        shadowOf(web).pushEntryToHistory(AppConstants.IMPRESSUM);
        client.onPageFinished(web, AppConstants.IMPRESSUM);
        // With three entries in the history, the action bar shows.
        assertTrue(activity.getSupportActionBar().isShowing());
        activity.onBackPressed();
        // Back and up (android.R.id.home) each step one entry back: from IMPRESSUM to CONTACT,
        // then to FORUM, with no dialog on the way.
        assertEquals(AppConstants.CONTACT, web.getUrl());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(AppConstants.FORUM, web.getUrl());
        assertNull(dialogMessage());

        // at the first page, up asks whether to leave the app
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(activity.getString(R.string.exit_message), dialogMessage());
    }

    @Test
    public void fileChooserHandsThePickedOrCapturedImagesToThePage() {
        openPage(PAGE);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The callback keeps the last value the page was given, so the test can tell a null from
        // an array.
        ValueCallback<Uri[]> callback = picked::set;

        // the permissions are asked for; denied, the page gets null
        chooseFile(callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO}, request.requestedPermissions);
        // Pre-filled with an empty array, so a null afterwards proves that the denial delivered
        // null.
        picked.set(new Uri[0]);
        // -1 is PackageManager.PERMISSION_DENIED for each of the three permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        assertNull(picked.get());
        // Takes the intent this first round queued off the list, so the next rounds read only
        // their own.
        shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        Uri other = Uri.parse("content://media/external/images/media/8");
        Intent gallery = new Intent();
        gallery.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(photo)));
        gallery.getClipData().addItem(new ClipData.Item(other));
        // A multi-select answer in ClipData yields every item in order; a single pick in the
        // intent's data yields one URI.
        assertArrayEquals(new Uri[]{photo, other}, answerChooser(callback, picked, gallery));
        assertArrayEquals(new Uri[]{photo}, answerChooser(callback, picked, new Intent().setData(photo)));
        // cancelled, the page gets null and not the earlier pick
        chooseFile(callback);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());

        // the camera writes to the FileProvider's URI, which the page then gets
        chooseFile(callback);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The camera intent travels in the chooser as its first initial intent, and its
        // EXTRA_OUTPUT URI uses the app's FileProvider authority.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getString(R.string.file_provider_authority), output.getAuthority());
        // An OK result with no data makes the page get the camera's output URI.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, picked.get());
    }

    @Test
    public void authErrorCheckSignsOutOnUnauthorizedOnly() throws Exception {
        File donors = File.createTempFile("donors", ".json");
        Files.writeString(donors.toPath(), "[]");
        // The portal reads its donors from a temporary file holding an empty JSON array; finally
        // stops the server and deletes the file, whatever the outcome.
        PortalServer portal = startPortal(donors);
        try {
            openPage(PAGE);
            new AsyncTaskUrlHttpError(activity, AppConstants.MAIN_URL + "unknown", page.new AuthErrorHandler()).execute();
            idleUntil(() -> portal.calls.contains("GET unknown 404"));
            // A 404 must not sign the donor out. Once the portal has logged the call, a short
            // sleep and idle() give any posted sign-out the chance to run before the activity is
            // checked.
            Thread.sleep(200);
            idle();
            assertFalse(activity.isFinishing());

            new AsyncTaskUrlHttpError(activity, AppConstants.BLOOD_DONATIONDATES_URL, page.new AuthErrorHandler()).execute();
            // The donation-dates request reaches the portal's donors path, is answered 401 and
            // ends the activity.
            idleUntil(activity::isFinishing);
            assertTrue(portal.calls.contains("GET donors 401"));
        } finally {
            portal.stop();
            donors.delete();
        }
    }

    /**
     * Returns the username passed to proceed, or "cancel", for a request with the realm fixed at
     * portal; null means the client did neither.
     */
    private String authAnswer(WebViewClient client, String host) {
        AtomicReference<String> answer = new AtomicReference<>();
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            public void proceed(String username, String password) {
                answer.set(username);
            }

            public void cancel() {
                answer.set("cancel");
            }
        }, host, "portal");
        return answer.get();
    }

    private void chooseFile(ValueCallback<Uri[]> callback) {
        // The file chooser is opened with null FileChooserParams.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        idle();
    }

    private Uri[] answerChooser(ValueCallback<Uri[]> callback, AtomicReference<Uri[]> picked, Intent answer) {
        chooseFile(callback);
        // Each round must start a chooser intent for result, which is answered with OK and the
        // given intent.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, answer);
        return picked.get();
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with no redirect, no gesture and no headers; only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
