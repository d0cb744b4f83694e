/*
 * Tests drive the guest search form through its real views under Robolectric, then check the URL
 * the WebViewFragment loads. pick() sets each date the way a user's choice would: it clicks the
 * field, finds the picker fragment by its tag and calls that picker's own date listener. Dates are
 * counted from today with day() and compared as dd.MM.yyyy text, so the time of day plays no part.
 * The map search is followed from the location permission request, through the location settings
 * and a progress dialog, to one location fix. Its listener must also be removed again when the fix
 * arrives and when the activity pauses.
 */
package de.dralerix.android.blutspende;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.dralerix.android.blutspende.fragments.WebViewFragment;
import de.dralerix.android.blutspende.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The appointment search on tab 2, as a guest.
 */
public class SearchTest extends AppHost {

    /**
     * Fragment tag under which the form shows its DatePickerDialog. pick() finds the open picker
     * by it, and the close-icon check uses it to prove that no picker was added.
     */
    private static final String PICKER = "Datepickerdialog";

    @Before
    public void openSearch() {
        launch();
        selectTab(2);
    }

    @Test
    public void datePickersFollowTheirRules() {
        DatePickerDialog from = pick(R.id.et_fromDate, day(10));
        // The from-date picker cannot go back before today: its minimum date is today. Both sides
        // pass through dayString, so only the day is compared, not the time.
        assertEquals(dayString(0), dayString(from.getMinDate()));
        assertEquals(dayString(10), text(R.id.et_fromDate));

        DatePickerDialog to = pick(R.id.et_toDate, day(20));
        // The to-date picker's minimum follows the chosen from-date, here today plus 10.
        assertEquals(dayString(10), dayString(to.getMinDate()));
        assertEquals(dayString(20), text(R.id.et_toDate));

        // a from-date after the to-date is refused, one on the to-date is taken
        pick(R.id.et_fromDate, day(21));
        assertEquals(activity.getString(R.string.invalid_date), dialogMessage());
        // After the refused pick, the field still holds the earlier day 10.
        assertEquals(dayString(10), text(R.id.et_fromDate));
        pick(R.id.et_fromDate, day(20));
        assertEquals(dayString(20), text(R.id.et_fromDate));

        DatePickerDialog last = pick(R.id.et_lastDate, day(-40));
        // The last-donation picker is bounded the other way: its maximum is today, so a day 40
        // days back is accepted.
        assertEquals(dayString(0), dayString(last.getMaxDate()));
        assertEquals(dayString(-40), text(R.id.et_lastDate));

        // a tap on the close icon clears the field and opens no picker
        EditText toDate = activity.findViewById(R.id.et_toDate);
        // The tap is aimed one pixel inside the right edge, where the test expects the close icon;
        // y = 5 only has to fall inside the view.
        float icon = toDate.getWidth() - 1;
        // Down and up are both sent at the same x, so this is a complete tap that starts and ends
        // on the icon.
        toDate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon, 5, 0));
        toDate.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, icon, 5, 0));
        idle();
        assertEquals("", text(R.id.et_toDate));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PICKER));
    }

    @Test
    public void searchOpensTheSearchPageWithTheFormsValues() {
        Spinner radius = activity.findViewById(R.id.spinner_area);
        // Position 0 is a hint and positions 1 to 6 are distances, the last being 75 Km. Position
        // 3, selected below, comes out as "15" in the expected URL.
        assertEquals(7, radius.getCount());
        assertEquals(activity.getString(R.string.sf_spnr_hint), radius.getItemAtPosition(0));
        assertEquals("75 Km", radius.getItemAtPosition(6));
        radius.setSelection(3);
        idle();
        ((EditText) activity.findViewById(R.id.et_zipcode)).setText("10115");
        pick(R.id.et_fromDate, day(3));
        pick(R.id.et_toDate, day(9));
        pick(R.id.et_lastDate, day(-70));

        activity.findViewById(R.id.linear_search).performClick();
        idle();
        // The seven format arguments are zip code, radius, last donation, from, to, latitude and
        // longitude. The form search leaves the last two empty, for example "10115", "15", then
        // the three dates as dd.MM.yyyy.
        assertEquals(String.format(AppConstants.WEB_URL_SEARCH, "10115", "15", dayString(-70), dayString(3), dayString(9), "", ""),
                shadowOf(((WebViewFragment) content()).mWebViewBloodDonor).getLastLoadedUrl());
    }

    @Test
    public void mapSearchAsksForThePermissionWaitsForLocationAndSearchesThere() {
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Location is switched off before the click, so the test can follow the path through the
        // location settings.
        locations.setLocationEnabled(false);
        activity.findViewById(R.id.linear_map).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The permission is granted in the shadow application before the result is delivered, so
        // later permission checks see it as well. The test then calls onRequestPermissionsResult
        // itself, with the recorded request code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // location is off: the settings open, and the request is retried once it is on
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // While location is off, no location listener is registered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        locations.setLocationEnabled(true);
        // The retry comes from pausing and resuming the activity; only after the resume does the
        // activity register itself as the listener.
        controller.pause().resume();
        idle();
        assertTrue(locations.getLocationUpdateListeners().contains(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        // One fix is enough: the listener is removed, the progress dialog closes, and the
        // coordinates fill the last two URL arguments while the other five stay empty.
        locations.simulateLocation(here);
        idle();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(String.format(AppConstants.WEB_URL_SEARCH, "", "", "", "", "", "52.52", "13.405"),
                shadowOf(((WebViewFragment) content()).mWebViewBloodDonor).getLastLoadedUrl());
    }

    @Test
    public void locationUpdatesStopWhenTheSearchPauses() {
        // With the permission granted up front, the click registers the listener at once, with no
        // request and no idle() in between; pause() alone must remove it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        activity.findViewById(R.id.linear_map).performClick();
        assertTrue(locations.getLocationUpdateListeners().contains(activity));
        controller.pause();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mapSearchWithoutNetworkShowsTheNoInternetToast() {
        // Offline, the map click stops at the no-internet toast and never asks for the location
        // permission.
        goOffline();
        activity.findViewById(R.id.linear_map).performClick();
        assertEquals(activity.getString(R.string.no_internet_alert), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * Taps the date field, checks that its picker opens, and picks the day as a user would.
     */
    private DatePickerDialog pick(int field, Calendar day) {
        activity.findViewById(field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(PICKER);
        // The listener is called directly with Calendar's 0-based month, the form that the
        // library's onDateSet uses.
        picker.getOnDateSetListener().onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The dialog is dismissed so that its fragment is gone before the next pick() looks up a
        // picker by the same tag.
        picker.dismiss();
        idle();
        return picker;
    }

    /**
     * Today at the current time, shifted by a number of days; for example, day(-40) is 40 days
     * ago.
     */
    private static Calendar day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    private static String dayString(int days) {
        return dayString(day(days));
    }

    private static String dayString(Calendar day) {
        // dd.MM.yyyy, the pattern of the form fields and the search URL; for example, 5 March 2026
        // gives 05.03.2026.
        return new SimpleDateFormat("dd.MM.yyyy").format(day.getTime());
    }
}
