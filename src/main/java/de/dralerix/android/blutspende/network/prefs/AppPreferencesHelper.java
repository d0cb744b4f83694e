/*
 * Persists login state, saved credentials, the login token response and the rating prompt's dates
 * and flags in one private SharedPreferences file, behind the PreferencesHelper interface. Callers
 * reach it through getInstance, which builds one shared object on first use. Every setter stages
 * its change on a single shared editor and applies it at once, so the value is visible to getters
 * immediately while the disk write happens asynchronously. Getters return false or an empty string
 * for keys that were never written.
 */
package de.dralerix.android.blutspende.network.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.dralerix.android.blutspende.BloodDonorApplication;
import de.dralerix.android.blutspende.network.model.LoginResponse;

/**
 * AppPreferenceHelper is used for storing values  in shared preference
 */

public class AppPreferencesHelper implements PreferencesHelper {

    private static final String PREF_NAME = "young_jobs_pref";

    private static final String IS_LOGGEDIN = "is_logged_in";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String IS_DEVICEREGISTERED = "device_registration";

    private static final String IS_KEEP_SIGNED_IN = "is_keep_signed_in";
    private static final String TOKEN_DETAIL = "token_detail";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final String FIRST_TIME_DIALOG_SHOWN = "first_time_dialog_shown";
    private static final String FIRST_APP_LAUNCH_DATE = "first_app_launch_date";
    private static final String DIALOG_SHOWN_DATE = "dialog_shown_date";
    private static AppPreferencesHelper mInstance;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor serves all writes, so each apply also commits anything still pending on it, such
     * as the removals staged by the clearing methods.
     */
    private SharedPreferences.Editor mEditor;

    private AppPreferencesHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * The context matters only on the first call, which opens the preferences file; later calls
     * return the existing instance and ignore their argument.
     */
    public static AppPreferencesHelper getInstance(Context context) {
        mInstance = mInstance == null ? new AppPreferencesHelper(context) : mInstance;
        return mInstance;
    }

    @Override
    public void setIsLoggedIn(boolean isLoggedIn) {
        mEditor.putBoolean(IS_LOGGEDIN, isLoggedIn).apply();
    }

    @Override
    public boolean isLoggedIn() {
        return mSharedPreferences.getBoolean(IS_LOGGEDIN, false);
    }

    @Override
    public void setDeviceRegistered(boolean deviceRegistered) {
        mEditor.putBoolean(IS_DEVICEREGISTERED, deviceRegistered).apply();
    }

    @Override
    public boolean isDeviceRegistrationDone() {
        return mSharedPreferences.getBoolean(IS_DEVICEREGISTERED, false);
    }

    @Override
    public String getEmail() {
        return mSharedPreferences.getString(EMAIL, "");
    }

    @Override
    public void setEmail(String email) {
        mEditor.putString(EMAIL, email).apply();
    }

    @Override
    public void setPassword(String password) {
        mEditor.putString(PASSWORD, password).apply();
    }

    @Override
    public String getPassword() {
        return mSharedPreferences.getString(PASSWORD, "");
    }

    /**
     * Logs out by removing the token, login flag, email and password, while the keep-signed-in
     * flag, device registration and rating prompt keys survive. The removals are staged on the
     * shared editor and written together by the final apply.
     */
    @Override
    public void clearDataOnLogout() {
        // This writes false at once; the later removal then leaves the key absent, and isLoggedIn
        // falls back to false as well.
        setIsLoggedIn(false);
        mEditor.remove(TOKEN_DETAIL);
        mEditor.remove(IS_LOGGEDIN);
        mEditor.remove(EMAIL);
        mEditor.remove(PASSWORD);
        mEditor.apply();
    }

    /**
     * Drops only the saved email and password and leaves the login flag and token in place;
     * afterwards getEmail and getPassword return empty strings.
     */
    @Override
    public void clearUserCredential(){
        mEditor.remove(EMAIL);
        mEditor.remove(PASSWORD);
        mEditor.apply();
    }

    /**
     * Turns the JSON string written by setTokenDetails back into a LoginResponse with Gson. When
     * nothing was stored, the empty default makes Gson return null, so callers must handle a
     * missing token.
     */
    @Override
    public LoginResponse getTokenDetails() {
        Gson gson = new Gson();
        return gson.fromJson(mSharedPreferences.getString(TOKEN_DETAIL, ""), LoginResponse.class);
    }

    /**
     * Requires a response whose data is present, because the id and access token are read from it
     * before anything is saved. These two values are also copied into static fields of
     * BloodDonorApplication, which getTokenDetails does not refresh; the whole response is then
     * stored as a JSON string.
     */
    @Override
    public void setTokenDetails(LoginResponse loginResponse) {
        Gson gson = new Gson();
        BloodDonorApplication.donorId = loginResponse.getData().getId();
        BloodDonorApplication.donorToken = loginResponse.getData().getAttributes().getAccessToken();
        String jsonObject = gson.toJson(loginResponse);
        mEditor.putString(TOKEN_DETAIL, jsonObject).apply();
    }

    @Override
    public void setIsKeepSignedIn(boolean keepSignIn) {
        mEditor.putBoolean(IS_KEEP_SIGNED_IN, keepSignIn).apply();
    }

    @Override
    public boolean isKeepSignedIn() {
        return mSharedPreferences.getBoolean(IS_KEEP_SIGNED_IN, false);
    }

    @Override
    public boolean isDontShowAgain() {
        return mSharedPreferences.getBoolean(DONT_SHOW_AGAIN, false);
    }

    @Override
    public void setDontShowAgain(boolean dontShowAgain) {
        mEditor.putBoolean(DONT_SHOW_AGAIN, dontShowAgain).apply();
    }

    @Override
    public boolean isFirstTimeDialogShown() {
        return mSharedPreferences.getBoolean(FIRST_TIME_DIALOG_SHOWN, false);
    }

    @Override
    public void setFirstTimeDialogShown(boolean firstTimeDialogShown) {
        mEditor.putBoolean(FIRST_TIME_DIALOG_SHOWN, firstTimeDialogShown).apply();
    }

    @Override
    public void setFirstTimeAppLaunchDate(String firstTimeAppLaunchDate) {
        mEditor.putString(FIRST_APP_LAUNCH_DATE, firstTimeAppLaunchDate).apply();
    }

    @Override
    public String getFirstTimeAppLaunchDate() {
        return mSharedPreferences.getString(FIRST_APP_LAUNCH_DATE, "");
    }

    @Override
    public void setDialogShownDate(String dialogShowDate) {
        mEditor.putString(DIALOG_SHOWN_DATE, dialogShowDate).apply();
    }

    @Override
    public String getDialogShownDate() {
        return mSharedPreferences.getString(DIALOG_SHOWN_DATE, "");
    }
}
