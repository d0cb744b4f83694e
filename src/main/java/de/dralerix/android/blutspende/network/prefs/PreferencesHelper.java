/*
 * Contract for the app's persisted settings: login state, saved email and password, the stored
 * login token response, the keep-signed-in choice, and the dates and flags the rating prompt
 * relies on. Each value has a setter and a getter, and two clearing methods remove groups of keys
 * at once; AppPreferencesHelper implements it on SharedPreferences.
 */
package de.dralerix.android.blutspende.network.prefs;

import de.dralerix.android.blutspende.network.model.LoginResponse;

/**
 * PreferencesHelper provide the list of methods to be implemented for various events
 */

public interface PreferencesHelper {

    void setIsLoggedIn(boolean isLoggedIn);

    boolean isLoggedIn();

    void setDeviceRegistered(boolean deviceRegistered);

    boolean isDeviceRegistrationDone();

    String getEmail();

    void setEmail(String email);

    void setPassword(String password);

    String getPassword();

    void clearDataOnLogout();

    void clearUserCredential();

    LoginResponse getTokenDetails();

    void setTokenDetails(LoginResponse loginResponse);

    boolean isKeepSignedIn();

    void setIsKeepSignedIn(boolean keepSignIn);

    boolean isDontShowAgain();

    void setDontShowAgain(boolean dontShowAgain);

    boolean isFirstTimeDialogShown();

    void setFirstTimeDialogShown(boolean firstTimeDialogShown);

    void setFirstTimeAppLaunchDate(String firstTimeAppLaunchDate);

    String getFirstTimeAppLaunchDate();

    void setDialogShownDate(String dialogShowDate);

    String getDialogShownDate();
}
