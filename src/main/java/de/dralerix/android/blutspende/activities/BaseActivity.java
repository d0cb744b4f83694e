/*
 * Gives the activities that extend it one place for fragment swaps in fl_content, a single
 * blocking progress dialog, toasts, keyboard hiding and sign-out, and it is its own
 * LocationListener. onCreate must run first, because it sets the fragment manager that
 * replaceFragment uses. Location work goes in order: setLocationListener, then getLocation, whose
 * fixes and GPS state reach the listener, with onResume reporting location that was switched on
 * while the settings screen was open. Sign-out calls the server, then clears cookies and stored
 * data and restarts TabLauncherActivity as a new task.
 */
package de.dralerix.android.blutspende.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.listeners.OnGetLocationListener;
import de.dralerix.android.blutspende.network.AppApiHelper;
import de.dralerix.android.blutspende.network.model.LoginResponse;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Fragment navigation into fl_content, the progress dialog, toasts, the soft keyboard, sign-out
 * and the current location for the activities of the app.
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {

    /**
     * Set in onCreate and null before it.
     */
    protected FragmentManager mfragmentManager;
    /**
     * The fragment now in fl_content.
     */
    protected Fragment mCurrentFragment;
    private ProgressDialog mProgressDialog;
    /**
     * Set through setLocationListener. getLocation, onResume and onLocationChanged call it without
     * a null check, so it must be set before getLocation runs.
     */
    private OnGetLocationListener mLocationListener;
    /**
     * Set while location is switched off after a request, so that the request is retried once it
     * is on.
     */
    private boolean mWaitingForLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mfragmentManager = getSupportFragmentManager();
        // replaceFragment sets mCurrentFragment only when going forward. This listener keeps it on
        // the fragment that a back press brings back into fl_content.
        mfragmentManager.addOnBackStackChangedListener(() -> mCurrentFragment = mfragmentManager.findFragmentById(R.id.fl_content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only true after getLocation found location off and opened the settings. Coming back with
        // location on clears the flag and reports true, which leaves the next request to the
        // listener.
        if (mWaitingForLocation && isLocationEnabled()) {
            mWaitingForLocation = false;
            mLocationListener.onGetGpsStatus(true);
        }
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // commit is asynchronous, so mCurrentFragment points at the new fragment before it is
        // attached. addToBackStack(null) lets a back press undo this replace.
        FragmentTransaction transaction = mfragmentManager.beginTransaction().replace(R.id.fl_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        mCurrentFragment = fragment;
    }

    public void replaceFragmentWelcome(Fragment fragment) {
        // Welcome screens are not added to the back stack, so a back press does not return to
        // them.
        replaceFragment(fragment, false);
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen's size class. SIZE_LARGE is 3 and SIZE_XLARGE is 4, so both count
        // as tablets, while SIZE_NORMAL, which is 2, does not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void showLoading() {
        // Dismisses any dialog still showing, so one hideDialog call clears the screen. The new
        // dialog cannot be cancelled by the user.
        hideDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hideDialog() {
        // Does nothing when no dialog was made or when it is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A touch on any view but an EditText hides the soft keyboard, through every child of a
     * ViewGroup.
     */
    public void setupUI(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            // Replaces any touch listener the view had. Returning false lets the view still handle
            // the touch itself.
            view.setOnTouchListener((v, event) -> {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            // Recurses into every child, so one call on the root covers the whole layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    /**
     * Ends the donor's login on the server, then, answered or not, clears cookies and the session
     * and restarts as a guest.
     */
    public void signOut() {
        // The dialog stays up until clearSessionAndRestart hides it.
        showLoading();
        try {
            // With no stored token, getData or getAttributes throws, and the catch below still
            // clears the session.
            LoginResponse tokenDetails = AppPreferencesHelper.getInstance(this).getTokenDetails();
            AppApiHelper.getInstance().signOut(tokenDetails.getData().getId(),
                            tokenDetails.getData().getAttributes().getAccessToken(), Utils.getDeviceId(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response, error) -> clearSessionAndRestart());
        } catch (Exception e) {
            Timber.d(e);
            clearSessionAndRestart();
        }
    }

    private void clearSessionAndRestart() {
        // Hides the dialog before the activity finishes.
        hideDialog();
        Utils.clearCookies(this);
        AppPreferencesHelper.getInstance(this).clearDataOnLogout();
        Intent intent = new Intent(this, TabLauncherActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so
        // TabLauncherActivity starts as the only one, now without login data.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void setLocationListener(OnGetLocationListener locationListener) {
        mLocationListener = locationListener;
    }

    /**
     * Asks for the location permission when it is missing, then for one location update, which
     * goes to the listener's onGetCurrentLocation. Location switched off is reported through
     * onGetGpsStatus(false), and the location settings are opened.
     */
    public void getLocation() {
        // No rationale text or options are passed. Only onGranted is handled here, so a denied
        // permission never leads to a location call to the listener.
        Permissions.check(this, new String[]{Utils.LOCATION_PERMISSION}, null, null, new PermissionHandler() {
            // The permission has been granted by the time onGranted runs, which the lint check
            // cannot see.
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted() {
                if (isLocationEnabled()) {
                    showLoading();
                    // A minTime and minDistance of 0 ask for every GPS fix, and each fix reaches
                    // onLocationChanged until removeFusedLocationUpdate runs. Nothing in this
                    // class hides the loading dialog when a fix arrives.
                    getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, BaseActivity.this);
                } else {
                    // Sets the wait that onResume checks when the user comes back from the
                    // settings screen.
                    mWaitingForLocation = true;
                    mLocationListener.onGetGpsStatus(false);
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });
    }

    public void removeFusedLocationUpdate() {
        // Stops the updates that getLocation asked for with this activity as the listener.
        getLocationManager().removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationListener.onGetCurrentLocation(location);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean isLocationEnabled() {
        // LocationManagerCompat gives the answer on old and new API levels alike.
        return LocationManagerCompat.isLocationEnabled(getLocationManager());
    }
}
