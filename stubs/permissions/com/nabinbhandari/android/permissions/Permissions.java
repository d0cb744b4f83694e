/*
 * Stand-in for the permissions helper com.nabinbhandari.android:permissions, which no registry
 * here serves: only the members the app calls. It checks the permissions for real and requests
 * those missing through the activity's result registry; it shows no rationale or settings dialog.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class Permissions {

    private static final AtomicInteger REQUESTS = new AtomicInteger();

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        // The cast means this stub needs a ComponentActivity, unlike the library, whose check
        // takes any Context and starts its own activity to ask.
        launcher.set(((ComponentActivity) context).getActivityResultRegistry().register(
                "permissions" + REQUESTS.incrementAndGet(), new ActivityResultContracts.RequestMultiplePermissions(),
                granted -> {
                    launcher.get().unregister();
                    ArrayList<String> denied = new ArrayList<>();
                    for (String permission : missing) {
                        if (!Boolean.TRUE.equals(granted.get(permission))) {
                            denied.add(permission);
                        }
                    }
                    if (denied.isEmpty()) {
                        handler.onGranted();
                    } else {
                        handler.onDenied(context, denied);
                    }
                }));
        launcher.get().launch(missing.toArray(new String[0]));
    }

    public static class Options {

        /**
         * The title is ignored in this stub, unlike the library, whose Options keep it for its
         * dialog.
         */
        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            return this;
        }
    }
}
