/*
 * Callback that delivers the current location and whether GPS is enabled.
 */
package de.dralerix.android.blutspende.listeners;

import android.location.Location;

public interface OnGetLocationListener {
    void onGetCurrentLocation(Location location);
    void onGetGpsStatus(boolean isEnable);
}
