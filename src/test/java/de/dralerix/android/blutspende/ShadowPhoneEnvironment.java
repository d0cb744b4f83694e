package de.dralerix.android.blutspende;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's external storage, whose public folders lie in the external storage folder, as on a
 * phone; Robolectric's own puts them elsewhere, where no FileProvider path reaches.
 */
@Implements(Environment.class)
public class ShadowPhoneEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File directory = new File(getExternalStorageDirectory(), type);
        directory.mkdirs();
        return directory;
    }
}
