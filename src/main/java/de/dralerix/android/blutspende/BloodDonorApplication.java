package de.dralerix.android.blutspende;

import android.app.Application;
import android.content.Intent;

import de.dralerix.android.blutspende.listeners.OnClearFromRecentService;

public class BloodDonorApplication extends Application {

    /**
     * The logged-in donor's id and access token, set at login by AppPreferencesHelper.
     */
    public static String donorId;
    public static String donorToken;

    @Override
    public void onCreate() {
        super.onCreate();
        // Watches for the task being removed from recents, see OnClearFromRecentService.
        startService(new Intent(this, OnClearFromRecentService.class));
    }
}
