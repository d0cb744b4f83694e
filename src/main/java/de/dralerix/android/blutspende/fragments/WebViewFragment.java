/*
 * Hosts one WebView that loads the URL given in the fragment arguments, sending device headers
 * and, for a logged-in user on the home URL, the donor id and token. Links inside the portal
 * domain are reloaded in place with the same headers, and links to other hosts open in an external
 * app. Load errors matching the unauthorised or forbidden codes end in signOut on the host
 * activity. Some do so at once, some through a flag set during loading and acted on when the page
 * finishes, and below API 23 through an async check that answers via AuthErrorHandler. File inputs
 * on the page open a gallery-or-camera chooser, whose result goes back to whichever WebView
 * callback is waiting, and double taps are swallowed before the WebView sees them.
 */
package de.dralerix.android.blutspende.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import de.dralerix.android.blutspende.BloodDonorApplication;
import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.activities.BaseActivity;
import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.async.AsyncTaskUrlHttpError;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;
import de.dralerix.android.blutspende.utilities.ErrorCode;
import de.dralerix.android.blutspende.utilities.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * The class is its own gesture and double-tap listener, so one GestureDetector reports every
 * gesture back here, and its own touch listener, so it can feed that detector from the WebView.
 */
public class WebViewFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener, GestureDetector.OnDoubleTapListener {
    @BindView(R.id.web_url)
    public WebView mWebViewBloodDonor;
    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;
    /**
     * AuthErrorHandler reads a boolean under this key from each message; a missing key reads as
     * false.
     */
    public static final String KEY_AUTH_ERROR = "KEY_AUTH_ERROR";
    /**
     * True while the offline alert raised by shouldInterceptRequest is on screen, so a burst of
     * requests raises only one dialog; it is cleared when that dialog's OK button is clicked.
     */
    private boolean isNetworkDialogShowing;
    /**
     * Single-URI callback stored by openFileChooser; when set, the result handler answers it in
     * preference to mFilePathCallback, and it is nulled after one answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Content URI of the file the camera is asked to write to; it becomes the picked result
     * whenever the returned intent carries no data.
     */
    private Uri mCapturedImageURI = null;
    /**
     * Last auth-error state applied by AuthErrorHandler; signOut runs only when it changes from
     * false to true.
     */
    private boolean mIsAuthErrorOccurred;
    /**
     * Multi-URI callback from onShowFileChooser; the WebView expects exactly one onReceiveValue
     * call on it, with a result or null, so it is cleared after answering.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * The URL from the arguments; it is loaded first and is also what shouldInterceptRequest
     * compares with AppConstants.HOME.
     */
    private String url;
    /**
     * Set by onReceivedHttpError during a load, then consumed and reset by onPageFinished, which
     * signs out.
     */
    private boolean isErrorReceived;
    private Uri[] mCurrentSelectedUri;
    private ActivityResultLauncher<Intent> mStartActivityIntent;
    private GestureDetector mGestureDetector;
    /**
     * Inflated once and kept, so returning to the fragment reuses the same WebView and its loaded
     * page instead of rebuilding it.
     */
    private View view;

    public WebViewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GestureDetector also takes this as its double-tap listener because the class implements
        // OnDoubleTapListener, and that is what lets onDoubleTap set the flag.
        mGestureDetector = new GestureDetector(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs only on the first inflation; later calls return the cached view without
        // reloading. getArguments() must be non-null and hold the URL, or this throws.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_webview, container, false);
            ButterKnife.bind(this, view);
            url = getArguments().getString(TabLauncherActivity.BUNDLE_URL);
            // Settings and the WebViewClient are installed before loadUrlInWebView, so the first
            // request already goes through them.
            addWebViewSetting();
            mWebViewBloodDonor.setOnTouchListener(this);
            setWebViewChromeClient();
            loadUrlInWebView();
            setBackKeyListener();
            // registerForActivityResult must run before the fragment is started; onCreateView
            // comes before onStart, and the cached-view check lets only the first call reach it.
            registerFileChooserIntent();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward history in the fragment state for onViewStateRestored.
        mWebViewBloodDonor.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mWebViewBloodDonor.restoreState(savedInstanceState);
    }

    private void registerFileChooserIntent() {
        // On RESULT_OK the result goes to the single-URI callback if one is waiting, otherwise to
        // the multi-URI one. On any other code only mFilePathCallback is answered, with null,
        // which tells the page no file was chosen.
        mStartActivityIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode();
                    if (resultCode == Activity.RESULT_OK) {
                        // Nothing is waiting, for example because the callback was already
                        // answered, so the result is dropped.
                        if (mUploadMessage == null && mFilePathCallback == null) {
                            return;
                        } else if (mUploadMessage != null) {
                            handleUploadMessage(result.getResultCode(), result.getData());
                        } else {
                            handleUploadMessages(result.getData());
                        }
                    } else {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }
                    }
                });
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Every gesture callback except the two double-tap ones clears the flag, so it stays true
        // only from a double tap until the next different gesture. All of them return false, so
        // the detector never claims an event itself.
        doubletap = false;
        return false;
    }

    private boolean doubletap = false;

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubletap = true;
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        doubletap = true;
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        doubletap = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        doubletap = false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        doubletap = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        doubletap = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        doubletap = false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        doubletap = false;
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector runs first so that the flag reflects this event. Returning true consumes
        // the event, so the WebView gets no touches during a double-tap sequence and cannot react
        // to it; other gestures return false and reach the WebView normally.
        onTouchEvent(event);
        if (doubletap) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * creates it, which here is the thread calling onPageStarted.
     */
    public class AuthErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            boolean isAuthError;
            if (bundle != null) {
                isAuthError = bundle.getBoolean(KEY_AUTH_ERROR);
                // Parsed as (!mIsAuthErrorOccurred) == isAuthError, which is true only when the
                // new value differs from the stored one. Stored false, received true: true ==
                // true, so it stores true and signs out. Stored true, received true: no action.
                // Stored true, received false: the flag is reset without signing out.
                if (!mIsAuthErrorOccurred == isAuthError) {
                    mIsAuthErrorOccurred = isAuthError;
                    if (mIsAuthErrorOccurred) {
                        ((BaseActivity) requireActivity()).signOut();
                    }
                }
            }
        }
    }

    /**
     * Add some configurations for webView
     */
    private void addWebViewSetting() {
        // The custom client must be set here so that URL overriding and the error callbacks below
        // take effect.
        mWebViewBloodDonor.setWebViewClient(new BloodDonorWebViewClient());
        mWebViewBloodDonor.getSettings().setLoadsImagesAutomatically(true); //loads images automatically
        mWebViewBloodDonor.getSettings().setJavaScriptEnabled(true); //Enables JavaScript
        mWebViewBloodDonor.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //Sets the style for scrollbars within WebView.
        mWebViewBloodDonor.getSettings().setSupportZoom(false);
        mWebViewBloodDonor.getSettings().setBuiltInZoomControls(false);
        mWebViewBloodDonor.getSettings().setDisplayZoomControls(false);
        mWebViewBloodDonor.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebViewBloodDonor.getSettings().setLoadWithOverviewMode(true);
        mWebViewBloodDonor.getSettings().setAllowFileAccess(true);
        // Every resource is fetched from the network, so nothing is served from cache when
        // offline.
        mWebViewBloodDonor.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewBloodDonor.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // This allows you to turn on or off DOM storage for the current WebView.
        mWebViewBloodDonor.getSettings().setDomStorageEnabled(true);

    }

    /**
     * Load the url in webView
     */
    private void loadUrlInWebView() {
        // When offline, only an alert is shown and nothing is loaded.
        if (Utils.isNetworkConnected(requireActivity())) {
            mProgressBar.setVisibility(View.VISIBLE);
            Map<String, String> header = new HashMap<>();
            header.put("DEVICE-ID", Utils.getDeviceId(requireActivity()));
            header.put("DEVICE-TYPE", AppConstants.DEVICE_TYPE);
            // DEVICE-ID and DEVICE-TYPE go on every load. The donor id and token are added only
            // when logged in and the URL equals AppConstants.HOME ignoring case, so a logged-in
            // user on any other tab sends the device headers alone.
            if (AppPreferencesHelper.getInstance(requireActivity()).isLoggedIn()) {
                if (AppConstants.HOME.equalsIgnoreCase(url)) {
                    header.put("x-donor-id", AppPreferencesHelper.getInstance(requireActivity()).getTokenDetails().getData().getId());
                    header.put("x-donor-token", AppPreferencesHelper.getInstance(requireActivity()).getTokenDetails().getData().getAttributes().getAccessToken());
                }
                mWebViewBloodDonor.loadUrl(url, header);
            } else {
                mWebViewBloodDonor.loadUrl(url, header);
            }
        } else {
            Utils.displayAlertWithOk(requireActivity(), "", getString(R.string.network_connection_alert));
        }
    }

    /**
     * Listen for back keys which is used to navigate the webView
     */
    private void setBackKeyListener() {
        mWebViewBloodDonor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only back presses with history are consumed; on the first page it returns false,
                // so the activity handles back as usual.
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (mWebViewBloodDonor.canGoBack()) {
                        mWebViewBloodDonor.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Setting chrome client for the WebView
     */
    private void setWebViewChromeClient() {
        mWebViewBloodDonor.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any lower value shows it again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            // This is not an override of the public WebChromeClient API. It stores the single-URI
            // callback, which the result handler prefers, and opens the chooser without a
            // permission check.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                openImageChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Stored before the permission request so that both outcomes can answer it.
                // Returning true tells the WebView this code will answer the callback.
                mFilePathCallback = filePathCallback;
                String[] permissions;
                // The permission set depends on the API level: 33 and up, 29 to 32, or below 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    permissions = Utils.PERMISSION_ABOVE_31;
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    permissions = Utils.PERMISSION_BETWEEN_29_32;
                else
                    permissions = Utils.PERMISSION_BELOW_29;
                Permissions.check(getActivity()/*context*/, permissions, getString(R.string.all_camera_permission), new Permissions.Options().setSettingsDialogTitle(getString(R.string.all_warning)).setRationaleDialogTitle(getString(R.string.all_alert)),
                        new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                openImageChooser();
                            }

                            @Override
                            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                super.onDenied(context, deniedPermissions);
                                // Answering null cancels the pending input on the page.
                                mFilePathCallback.onReceiveValue(null);
                            }
                        });
                return true;
            }

            // The capture argument is ignored, and the call is handed to the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });
    }

    /**
     * Allows to select the image from camera or gallery
     */
    @SuppressWarnings("all")
    private void openImageChooser() {
        try {
            // The camera output goes in a subfolder of the shared Pictures directory, created if
            // absent; the millisecond timestamp in the name gives each call its own file.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FolderName");
            if (!imageStorageDir.exists())
                imageStorageDir.mkdirs();
            File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            // FileProvider turns the file into a content URI the camera app can write to. The
            // authority must match a provider declared for the app, or getUriForFile throws and
            // the catch below only prints it.
            mCapturedImageURI = FileProvider.getUriForFile(requireActivity(), getString(R.string.file_provider_authority), file);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = Intent.createChooser(i, getString(R.string.image_chooser));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            // The result comes back to the lambda registered in registerFileChooserIntent.
            mStartActivityIntent.launch(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the picked or captured image to the single-file callback
     */
    private void handleUploadMessage(int resultCpde, Intent data) {
        Uri result = null;
        try {
            if (resultCpde == Activity.RESULT_OK) {
                // A null intent means the camera was used: it wrote to mCapturedImageURI and
                // returned no data. Otherwise the picked item's URI is used.
                if (null == data)
                    result = mCapturedImageURI;
                else
                    result = data.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is always answered and cleared, with null if something failed, so the page
        // is not left waiting.
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    /**
     * Sources are checked in order. A null intent gives the captured file, ClipData gives one URI
     * per item, and a data string then replaces those with its single URI. If none gives anything,
     * the captured file is used. Example: two gallery picks with ClipData of 2 items and no data
     * string give 2 URIs; one pick with a data string gives that one URI.
     */
    private void handleUploadMessages(Intent data) {
        Uri[] results = null;
        try {
            if (null == data) {
                results = new Uri[]{mCapturedImageURI};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                else if (results == null) {
                    results = new Uri[]{mCapturedImageURI};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurrentSelectedUri = results;
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * Each touch goes to the detector, which calls back into the gesture methods above and so
     * updates doubletap.
     */
    private boolean onTouchEvent(MotionEvent event) {
        return this.mGestureDetector.onTouchEvent(event);
    }

    /**
     * Compares the host with AppConstants.WEBVIEW_DOMAIN, ignoring case. With domain
     * "example.org", "example.org" and "m.example.org" match but "badexample.org" does not,
     * because a dot must come before the suffix. With ".example.org", subdomains match by suffix
     * and the bare host matches the stripped form. URLs without a host, such as mailto:, return
     * false.
     */
    private boolean isWebViewDomain(String urlToCheck) {
        String host = Uri.parse(urlToCheck).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        String domain = AppConstants.WEBVIEW_DOMAIN.toLowerCase(Locale.ROOT);
        if (domain.startsWith(".")) return host.endsWith(domain) || host.equals(domain.substring(1));
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * The async check starts only when logged in; its answer arrives later through a new
     * AuthErrorHandler, and this method always returns false.
     */
    private boolean getUrlAuthErrorResponse(String urlToCheck) {
        if (AppPreferencesHelper.getInstance(requireActivity()).isLoggedIn())
            new AsyncTaskUrlHttpError(requireActivity(), urlToCheck, new AuthErrorHandler()).execute();
        return false;
    }

    public class BloodDonorWebViewClient extends WebViewClient {
        /**
         * Credentials are supplied only when the challenge host equals AppConstants.WEBVIEW_DOMAIN
         * exactly, ignoring case, so subdomains that isWebViewDomain accepts are still cancelled
         * here.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // the credentials belong to the portal and go to no other host
            if (AppConstants.WEBVIEW_DOMAIN.equalsIgnoreCase(host))
                handler.proceed("YOUR_HTTP_AUTH_USERNAME", "YOUR_HTTP_AUTH_PASSWORD");
            else
                handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // onReceivedHttpError, which sets isErrorReceived, exists only from API 23 on.
            super.onPageStarted(view, url, favicon);
            // Auth error check only runs on devices below Marshmallow
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                getUrlAuthErrorResponse(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Each online branch returns true, so the WebView never loads the URL on its own.
                // Portal URLs are reloaded through loadUrl so the headers go with them, and other
                // hosts go to an external app. When offline, an alert is shown and false is
                // returned, so the WebView attempts the load itself.
                if (Utils.isNetworkConnected(requireActivity())) {
                    Map<String, String> header = new HashMap<>();
                    header.put("DEVICE-ID", Utils.getDeviceId(requireActivity()));
                    header.put("DEVICE-TYPE", AppConstants.DEVICE_TYPE);
                    if (AppPreferencesHelper.getInstance(requireActivity()).isLoggedIn() && isWebViewDomain(url)) {
                        if (AppConstants.HOME.equalsIgnoreCase(url)) {
                            header.put("x-donor-id", AppPreferencesHelper.getInstance(requireActivity()).getTokenDetails().getData().getId());
                            header.put("x-donor-token", AppPreferencesHelper.getInstance(requireActivity()).getTokenDetails().getData().getAttributes().getAccessToken());
                        }
                        Log.d("WEBVIEW_URL", String.format("URL: %s\n Device_id: %s\n Device_type: %s", url, Utils.getDeviceId(requireActivity()), AppConstants.DEVICE_TYPE));
                        view.loadUrl(url, header);
                        return true;
                    } else if (!AppPreferencesHelper.getInstance(requireActivity()).isLoggedIn() && isWebViewDomain(url)) {
                        view.loadUrl(url, header);
                        return true;
                    } else {
                        // The WebView stays on the current page. If no app handles ACTION_VIEW,
                        // the ActivityNotFoundException is logged and false is returned.
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                } else {
                    Utils.displayAlertWithOk(getActivity(), "", getString(R.string.network_connection_alert));
                }
            } catch (NullPointerException e) {

            } catch (ActivityNotFoundException e) {
                Timber.tag("").d(e);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            try {
                // The action bar is shown only while the WebView has history to go back to, and
                // hidden on the first page.
                if (mWebViewBloodDonor.canGoBack()) {
                    ((TabLauncherActivity) requireActivity()).getSupportActionBar().show();
                } else {
                    ((TabLauncherActivity) requireActivity()).getSupportActionBar().hide();
                }

                // The flag is reset before signOut, so a later page finish does not sign out
                // again. The broad catch also covers a host that is not a TabLauncherActivity, or
                // a null action bar.
                if (isErrorReceived) {
                    isErrorReceived = false;
                    ((BaseActivity) requireActivity()).signOut();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                mProgressBar.setVisibility(View.GONE);
                Timber.tag("").v("onReceivedError%s", errorCode);
                if (errorCode == ErrorCode.UNAUTHARISED || errorCode == ErrorCode.FORBIDDEN) {
                    ((BaseActivity) requireActivity()).signOut();
                }
            } catch (NullPointerException | ActivityNotFoundException e) {
                Timber.tag("").d(e);
            }
        }

        @Override
        public void onReceivedHttpError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceResponse errorResponse) {
            try {
                // Only the first HTTP error while the bar is visible is examined, since the bar is
                // hidden right away. The condition groups as (401 and the URL is neither HOME nor
                // FORUM) or ErrorCode.FORBIDDEN. Example: 401 on FORUM sets no flag; 401 on
                // another page or a forbidden code anywhere sets it, and onPageFinished acts on
                // it.
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                    Timber.tag("").v("onReceivedHttpError%s", errorResponse.getStatusCode());
                    if (errorResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED &&
                            !AppConstants.HOME.equalsIgnoreCase(request.getUrl().toString()) &&
                            !AppConstants.FORUM.equalsIgnoreCase(request.getUrl().toString()) ||
                            errorResponse.getStatusCode() == ErrorCode.FORBIDDEN) isErrorReceived = true;
                }
            } catch (NullPointerException | ActivityNotFoundException e) {
                Timber.tag("").d(e);
            }
        }

        @Override
        public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
            try {
                mProgressBar.setVisibility(View.GONE);
                Timber.tag("").v("onReceivedError%s", error.getErrorCode());
                if (error.getErrorCode() == ErrorCode.UNAUTHARISED || error.getErrorCode() == ErrorCode.FORBIDDEN) {
                    ((BaseActivity) requireActivity()).signOut();
                }
            } catch (NullPointerException | ActivityNotFoundException e) {
                Timber.tag("").d(e);
            }
        }

        /**
         * WebView calls this off the UI thread for every request, so UI work is posted with
         * runOnUiThread, and isAdded is checked first because requireActivity throws once the
         * fragment is detached.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            try {
                if (!isAdded()) return null;
                if (Utils.isNetworkConnected(requireActivity())) {
                    if (AppPreferencesHelper.getInstance(requireActivity()).isLoggedIn()) {
                        // This compares the fragment's starting url, not the request URL, so for a
                        // given fragment either every request goes into this branch or none does.
                        if (AppConstants.HOME.equalsIgnoreCase(url)) {
                            request.getRequestHeaders().put("x-donor-id", BloodDonorApplication.donorId);
                            request.getRequestHeaders().put("x-donor-token", BloodDonorApplication.donorToken);
                        }
                    }
                } else {
                    // The flag is set before posting, so requests that arrive while the dialog is
                    // pending do not queue more dialogs.
                    if (!isNetworkDialogShowing) {
                        isNetworkDialogShowing = true;
                        if (!isAdded()) return null;
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.displayAlertWithOk(requireActivity(), "", getString(R.string.network_connection_alert), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isNetworkDialogShowing = false;
                                    }
                                });
                            }
                        });
                    }
                }
            } catch (NullPointerException | ActivityNotFoundException e) {
                Timber.tag("").d(e);
            }
            // The default returns null, which lets the WebView fetch the resource normally.
            return super.shouldInterceptRequest(view, request);
        }

        @RequiresApi(api = Build.VERSION_CODES.O_MR1)
        @Override
        public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
            // Leaves the flagged page, and true asks for the hit to be reported to Safe Browsing.
            callback.backToSafety(true);
        }
    }
}
