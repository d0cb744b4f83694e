/*
 * Hosts the app's five-tab screen, where each tab selection swaps the content frame: tabs 0, 1 and
 * 3 open a WebViewFragment on a URL constant, and tabs 2 and 4 open the search and info fragments.
 * Tabs 0 and 1 are limited to logged-in users. onCreate registers the device with the server once,
 * binds the views and builds the tabs before attaching the listener. It then selects tab 0 for
 * logged-in users or shows the welcome fragment for guests. Back and home navigation first step
 * back in the current fragment's web view, then the fragment back stack, and finally offer the
 * exit dialog. The login and keep-signed-in flags in AppPreferencesHelper steer most branches, and
 * guests who hit a restricted path get a fresh restart of this activity.
 */
package de.dralerix.android.blutspende.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.fragments.InfoFragment;
import de.dralerix.android.blutspende.fragments.LoginFragment;
import de.dralerix.android.blutspende.fragments.SearchFragment;
import de.dralerix.android.blutspende.fragments.WebViewFragment;
import de.dralerix.android.blutspende.fragments.WelcomeFragment;
import de.dralerix.android.blutspende.network.AppApiHelper;
import de.dralerix.android.blutspende.network.model.DeviceResponse;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;
import de.dralerix.android.blutspende.utilities.AppRater;
import de.dralerix.android.blutspende.utilities.Utils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TabLauncherActivity extends BaseActivity {


    /**
     * Replaces the content based on the requirement as per the tab click.
     */

    private WebView mWebView;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.fl_content)
    FrameLayout mFramelayot;
    @BindView(R.id.toolbar)
    public
    Toolbar mToolbar;
    /**
     * The key under which inflateWebView stores the page URL in the WebViewFragment arguments.
     */
    public static final String BUNDLE_URL = "UrlFromBundle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The call does not block; only its success handler sets the registered flag, so a failed
        // attempt leaves the flag false and is tried again on the next onCreate.
        if (!AppPreferencesHelper.getInstance(this).isDeviceRegistrationDone()) {
            // Register the device with server
            doDeviceRegistration(getDeviceRegistrationData());
        }

        if (isTablet(this)) {
            Timber.d("this is tablet");

        } else {
            Timber.d("this is phone");

            // Phones are locked to portrait only when the portrait_only resource is true; tablets
            // are never forced here.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

        }
        setContentView(R.layout.activity_tab_launcher);
        // Binding must come after setContentView and before setupTabIcons, because it fills
        // mTablayout from the inflated layout.
        ButterKnife.bind(this);
        setupTabIcons();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.toolbarTitle);
            // The action bar is set up but hidden at once; reselecting tab 2 or 4 hides it again.
            getSupportActionBar().hide();
        }


        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    // Positions follow the order of setupTabIcons. Each case swaps in the
                    // highlighted icon and then loads that tab's content, and any exception is
                    // logged and swallowed.
                    switch (tab.getPosition()) {
                        case 0:
                            tab.setIcon(R.drawable.ic_home_selected);
                            // Goes through the guest check, so only logged-in users reach the web
                            // page.
                            displayAlertForGuestUser(AppConstants.HOME);
                            break;
                        case 1:
                            tab.setIcon(R.drawable.ic_spenderservice_selected);
                            displayAlertForGuestUser(AppConstants.SPENDER_SERVICE);
                            break;
                        case 2:
                            tab.setIcon(R.drawable.ic_terminsuche_selected);
                            replaceFragment(new SearchFragment(), true);
                            break;
                        case 3:
                            tab.setIcon(R.drawable.ic_forum_selected);
                            // The forum web page opens with no login check.
                            inflateWebView(AppConstants.FORUM);
                            break;
                        case 4:
                            tab.setIcon(R.drawable.ic_infos_selected);
                            replaceFragment(new InfoFragment(), true);
                            break;
                    }


                } catch (Exception e) {
                    Timber.e(e);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {

                    // Restores the plain icon for the tab being left, mirroring onTabSelected.
                    switch (tab.getPosition()) {
                        case 0:
                            tab.setIcon(R.drawable.ic_home_deselected);
                            break;
                        case 1:
                            tab.setIcon(R.drawable.ic_spenderservice_deselected);
                            break;
                        case 2:
                            tab.setIcon(R.drawable.ic_terminsuche_deselected);
                            break;
                        case 3:
                            tab.setIcon(R.drawable.ic_forum_deselected);
                            break;
                        case 4:
                            tab.setIcon(R.drawable.ic_infos_deselected);
                            break;
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try {
                    // Reselecting a web tab (0, 1 or 3) rewinds the fragment's web view to its
                    // first page by going back until no history is left. A guest on tab 0 or 1
                    // then gets the access alert, whose OK restarts the activity.
                    if (tab.getPosition() != 2 && tab.getPosition() != 4) {
                        if (mCurrentFragment instanceof WebViewFragment) {
                            while (((WebViewFragment) mCurrentFragment).mWebViewBloodDonor.canGoBack()) {
                                ((WebViewFragment) mCurrentFragment).mWebViewBloodDonor.goBack();
                            }
                            if (!AppPreferencesHelper.getInstance(TabLauncherActivity.this).isLoggedIn() && tab.getPosition() != 3) {
                                Utils.displayAlertWithOk(TabLauncherActivity.this, "", getString(R.string.guest_user_access_alert), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        launchTablauncherActivity();
                                    }
                                });
                            }

                        }
                    } else {
                        // Reselecting tab 2 or 4 pops the stack down to one entry and pushes a
                        // fresh fragment, so the tab shows its start screen again. For example, a
                        // stack of 3 entries needs 2 pops before the new SearchFragment is added.
                        while (mfragmentManager.getBackStackEntryCount() > 1) {
                            mfragmentManager.popBackStackImmediate();
                        }
                        if (tab.getPosition() == 2) {
                            replaceFragment(new SearchFragment(), true);
                        }
                        if (tab.getPosition() == 4) {
                            replaceFragment(new InfoFragment(), true);
                        }

                        if (getSupportActionBar() != null) {
                            getSupportActionBar().hide();
                        }
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }

            }
        });

        // No tab is selected yet because the tabs were added with false. Selecting tab 0 therefore
        // fires onTabSelected and loads the home page, and it runs 100 ms later through a Handler
        // on this thread's looper.
        if (AppPreferencesHelper.getInstance(this).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tabChange = mTablayout.getTabAt(0);//set tab position.
                    if (tabChange != null) {
                        tabChange.select();
                    }
                }
            }, 100);
        } else {
            // Guests see the welcome fragment instead, and no tab starts out selected.
            replaceFragmentWelcome(new WelcomeFragment());
        }

        initWebview();

        if (AppPreferencesHelper.getInstance(this).isLoggedIn()) {
            // The rating prompt is only driven for logged-in users.
            AppRater.app_launched(this);
        }

    }

    /**
     * Sets up the activity-level web view. JavaScript is on, zoom is off, file access is allowed
     * and LOAD_NO_CACHE makes every load go to the network.
     */
    public void initWebview() {
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.loadUrl("https://portal.donation.example/information/info-tour");
        mWebView.setWebViewClient(new WebViewClient() {
            // The host check ignores case. cancel() makes the WebView drop the request instead of
            // waiting for credentials.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // the credentials belong to the info-tour page's host and go to no other
                if ("portal.donation.example".equalsIgnoreCase(host))
                    handler.proceed("connect-ee", "PLACEHOLDER_PASSWORD");
                else
                    handler.cancel();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }


        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The only item handled is the toolbar's home button; every item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Timber.d("Home pressed");

                // On a web page, home goes back in the page history first. With no history, it
                // pops the fragment stack when it holds more than one entry, and otherwise offers
                // the exit dialog. On any other fragment, home opens LoginFragment.
                if (mCurrentFragment instanceof WebViewFragment) {
                    if (((WebViewFragment) mCurrentFragment).mWebViewBloodDonor.canGoBack()) {
                        ((WebViewFragment) mCurrentFragment).mWebViewBloodDonor.goBack();
                    } else {

                        if (mfragmentManager.getBackStackEntryCount() > 1) {
                            mfragmentManager.popBackStack();
                        } else {
                            showDialog();
                        }

                    }
                } else {
                    replaceFragment(new LoginFragment(), true);
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void inflateWebView(final String urlStr) {

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, urlStr);
        // If the content frame is not in the current layout, for example before setContentView,
        // nothing is replaced and the URL is dropped.
        if (findViewById(R.id.fl_content) != null) {
            WebViewFragment webViewFragment = new WebViewFragment();

            webViewFragment.setArguments(bundle);
            replaceFragment(webViewFragment, true);
        }
    }


    @Override
    protected void onResume() {


        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back press checks in order: web history, then stack depth, then the selected tab.
            // For example, on tab 3 with no page history and 2 stack entries, a logged-in user
            // gets the exit dialog and a guest gets a restart. On tab 2 or 4 the same state simply
            // pops one entry.
            if (mCurrentFragment instanceof WebViewFragment) {
                if (((WebViewFragment) mCurrentFragment).mWebViewBloodDonor.canGoBack()) {
                    ((WebViewFragment) mCurrentFragment).mWebViewBloodDonor.goBack();
                } else {
                    if (mfragmentManager.getBackStackEntryCount() > 1) {
                        if (mTablayout.getSelectedTabPosition() == 4 || mTablayout.getSelectedTabPosition() == 2) {
                            mfragmentManager.popBackStack();
                        } else {
                            if (AppPreferencesHelper.getInstance(TabLauncherActivity.this).isLoggedIn()) {
                                showDialog();
                            } else {
                                launchTablauncherActivity();
                            }
                        }
                    } else {
                        showDialog();
                    }

                }
            } else if (mCurrentFragment instanceof LoginFragment || mCurrentFragment instanceof SearchFragment || mCurrentFragment instanceof InfoFragment) {
                if (AppPreferencesHelper.getInstance(TabLauncherActivity.this).isLoggedIn()) {
                    showDialog();
                } else {
                    launchTablauncherActivity();
                }
            } else {
                showDialog();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * The order here fixes positions 0 to 4, which the tab listener and onBackPressed compare
     * against. Adding with false selects no tab, so no listener fires yet.
     */
    private void setupTabIcons() {
        mTablayout.addTab(mTablayout.newTab().setIcon(R.drawable.ic_home_deselected), false);
        mTablayout.addTab(mTablayout.newTab().setIcon(R.drawable.ic_spenderservice_deselected), false);
        mTablayout.addTab(mTablayout.newTab().setIcon(R.drawable.ic_terminsuche_deselected), false);
        mTablayout.addTab(mTablayout.newTab().setIcon(R.drawable.ic_forum_deselected), false);
        mTablayout.addTab(mTablayout.newTab().setIcon(R.drawable.ic_infos_deselected), false);
    }


    /**
     * Offers to exit. OK clears cookies and the stored login only when the user is logged in
     * without keep-signed-in, then finishes this activity. Cancel, back or a tap outside just
     * closes the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(TabLauncherActivity.this);
        build.setTitle(getString(R.string.exit));
        build.setMessage(getString(R.string.exit_message));
        build.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (AppPreferencesHelper.getInstance(TabLauncherActivity.this).isLoggedIn() && !AppPreferencesHelper.getInstance(TabLauncherActivity.this).isKeepSignedIn()) {
                    Utils.clearCookies(TabLauncherActivity.this);
                    AppPreferencesHelper.getInstance(TabLauncherActivity.this).clearDataOnLogout();
                }

                finish();
            }
        });
        build.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.setCancelable(true);
        AlertDialog alert = build.create();
        alert.show();


    }


    public void doDeviceRegistration(JSONObject deviceInfo) {

        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // same device id is passed both in the JSON body and as a separate argument.
        AppApiHelper.getInstance().deviceRegistrationApi(deviceInfo, Utils.getDeviceId(TabLauncherActivity.this)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DeviceResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(DeviceResponse deviceResponse) {

                Timber.e(deviceResponse.toString());
                // Setting this flag stops onCreate from registering again on later launches.
                AppPreferencesHelper.getInstance(TabLauncherActivity.this).setDeviceRegistered(true);

            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged and leaves the flag unset.
                Timber.d(e);
            }
        });
    }

    /**
     * Builds the body {"data":{"attributes":{device_id, device_type, push_token}}}, with
     * push_token always an empty string. On JSONException it returns null, which
     * doDeviceRegistration passes on unchanged.
     */
    private JSONObject getDeviceRegistrationData() {
        try {
            JSONObject deviceInfo = new JSONObject();

            JSONObject dataObj = new JSONObject();

            JSONObject attributes = new JSONObject();
            attributes.put("device_id", Utils.getDeviceId(TabLauncherActivity.this));
            attributes.put("device_type", AppConstants.DEVICE_TYPE);
            attributes.put("push_token", "");

            dataObj.put("attributes", attributes);
            deviceInfo.put("data", dataObj);

            return deviceInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    private void launchTablauncherActivity() {
        Intent intent = new Intent(TabLauncherActivity.this, TabLauncherActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so the new instance starts
        // alone and reruns onCreate. Guests therefore land on the welcome fragment.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Logged-in users get the web page for the URL. Guests get an alert whose OK restarts the
     * activity and loads nothing.
     */
    private void displayAlertForGuestUser(final String URL) {

        if (AppPreferencesHelper.getInstance(TabLauncherActivity.this).isLoggedIn()) {
            inflateWebView(URL);
        } else {
            Utils.displayAlertWithOk(TabLauncherActivity.this, "", getString(R.string.guest_user_access_alert), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchTablauncherActivity();
                }
            });
        }
    }

}
