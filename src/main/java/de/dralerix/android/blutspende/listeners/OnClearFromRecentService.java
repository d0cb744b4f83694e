/*
 * A started service whose only real work happens when the app's task is removed from the recents
 * list. It then clears the login state and stored data when the saved email is empty, clears
 * cookies and stops itself. START_NOT_STICKY stops the system from recreating the service after
 * killing it, and the null from onBind means it cannot be bound.
 */
package de.dralerix.android.blutspende.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.Utils;

public class OnClearFromRecentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        try {
            // "".equals(...) is false for a null email, so only an empty string triggers the
            // logout reset.
            if ("".equals(AppPreferencesHelper.getInstance(this).getEmail())) {
                AppPreferencesHelper.getInstance(getApplicationContext()).setIsLoggedIn(false);
                AppPreferencesHelper.getInstance(getApplicationContext()).clearDataOnLogout();
            }
            Utils.clearCookies(getApplicationContext());
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
