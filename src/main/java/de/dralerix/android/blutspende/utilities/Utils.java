/*
 * Static helpers for an Android app: alert dialogs, email and network checks, conversion between
 * date strings and epoch milliseconds, error text drawn from AndroidNetworking failures, a Basic
 * authorization header and cookie clearing. Each method builds what it needs on every call, so
 * they share no state beyond the constant permission arrays. getErrorString passes everything
 * except connection errors on to getErrorFromApiError, which turns the JSON error body into one
 * message.
 */
package de.dralerix.android.blutspende.utilities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.network.model.ApiError;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String[] PERMISSION_BELOW_29 = {

            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    public static final String[] PERMISSION_BETWEEN_29_32 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Holds the granular media-read permissions that Android 13 (API 33) introduced in place of
     * the storage read permission.
     */
    public static final String[] PERMISSION_ABOVE_31 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
    };


    /**
     * The lookup is by name at runtime, and getIdentifier returns 0 when no resource with that
     * name and type exists in the app's package.
     */
    public static int getResId(Context context, String resName, String resType) {

        return context.getResources().getIdentifier(resName, resType,
                context.getPackageName());
    }

    public static void displayAlertWithOk(Context context, String errorTitle, String errorMessage) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(errorTitle)
                .setMessage(errorMessage)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder1.show();

    }

    /**
     * The dialog cannot be cancelled, so pressing OK is the only way to close it, and okListener
     * always runs after the dismiss.
     */
    public static void displayAlertWithOk(Context context, String errorTitle, String errorMessage,
                                          DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setCancelable(false);
        builder1.setTitle(errorTitle)
                .setMessage(errorMessage)
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    okListener.onClick(dialog, which);
                });
        builder1.show();

    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void Msgbox(Context context, String sTitle, String sMsg, String sBtnOk, String sBtnCancel) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(sTitle);
            builder.setMessage(sMsg);
            builder.setPositiveButton(sBtnOk, (dialog, which) -> {

            });
            if (sBtnCancel != null) {
                builder.setNegativeButton(sBtnCancel, (dialog, which) -> dialog.dismiss());
            }

            builder.setCancelable(true);

            AlertDialog alert11 = builder.create();
            alert11.show();
        } catch (Exception e) {
            // Adding the message to the empty string turns it into a String for Log.d.
            Log.d("Exception", "" + e.getMessage().toString());
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * A mutable ArrayList is returned because Arrays.asList gives a fixed-size list; for example,
     * "2021-03-05" yields ["2021", "03", "05"].
     */
    public static ArrayList<String> spitDate(String inputDate) {
        List<String> inputDateList = Arrays.asList(inputDate.split("-"));
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(inputDateList);
        return arrayList;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        // Returns true as soon as any network reports CONNECTED or CONNECTING, so a link that is
        // still being set up already counts as connected.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null) {
            for (NetworkInfo nInfo : netInfo) {
                if (nInfo.getState() == NetworkInfo.State.CONNECTED || nInfo.getState() == NetworkInfo.State.CONNECTING)
                    return true;
            }
        }
        return false;
    }

    /**
     * Parses "dd.MM.yyyy" in the default time zone and returns midnight of that day in epoch
     * milliseconds; "05.03.2021" gives local midnight of 5 March 2021. SimpleDateFormat is lenient
     * by default, so "32.01.2021" rolls over to 1 February.
     */
    public static long getTimeStamp(String dateTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd.MM.yyyy");
        Timestamp timestamp = null;
        Date date;
        try {
            date = dateFormat.parse(dateTime);
            timestamp = new Timestamp(date.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
            // Failure returns 0, the same value a date at the epoch itself produces, so callers
            // cannot tell the two apart.
            return 0L;
        }
        long outputTime = timestamp.getTime();
        return outputTime;
    }

    /**
     * Same as the single-argument form, but parses with the given pattern.
     */
    public static long getTimeStamp(String dateTime, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                pattern);
        Timestamp timestamp = null;
        Date date;
        try {
            date = dateFormat.parse(dateTime);
            timestamp = new Timestamp(date.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
        long outputTime = timestamp.getTime();
        return outputTime;
    }

    /**
     * Uses the device's current time and time zone, in the same day.month.year form that
     * getTimeStamp parses.
     */
    public static String getCurrentDate() {
        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",
                Locale.getDefault());
        Date currentDate = new Date();
        return sdf.format(currentDate);
    }

    /**
     * Converts "yyyy-MM-dd" input into the "dd.MM.yyyy" display form; other input is returned as
     * it is.
     */
    public static String getConvertedDate(String inputDate) {

        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        DateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");

        // parse reads only a leading "yyyy-MM-dd" part, so "2021-03-05T10:00" still becomes
        // "05.03.2021".
        Date date = null;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputDate;
        }

        return outputFormat.format(date);
    }

    public static String getErrorFromApiError(Throwable e) {
        Gson gson = new Gson();
        try {
            // The cast sits inside the try, so a Throwable that is not an ANError, an unparsable
            // body or a missing errors list all end at the generic fallback.
            ApiError apiError = gson.fromJson(((ANError) e).getErrorBody(), ApiError.class);
            if (apiError != null) {
                if (apiError.getErrors().isEmpty()) {
                    return apiError.getMessage();
                } else {
                    // Only the first entry's detail is shown when the API reports several errors.
                    return apiError.getErrors().get(0).getDetail();
                }
            }
        } catch (Exception ignored) {

        }
        return "something went wrong";
    }

    public static String getErrorString(Throwable e, Context context) {
        // Expects e to be an ANError, and this cast is outside any try. A "connectionError" detail
        // is shown as the localized no-internet text, and any other failure uses the API's own
        // message.
        if (((ANError) e).getErrorDetail().equals("connectionError")) {
            return context.getResources().getString(R.string.no_internet_alert);
        } else {
            return Utils.getErrorFromApiError(e);
        }
    }

    public static String getAuthorizationKey() {

        // Joins username and password with a colon and Base64-encodes them without line wrapping,
        // which is the HTTP Basic scheme that the "Basic " prefix names.
        byte[] data = ("YOUR_USERNAME:" + "YOUR_PASSWORD").getBytes();
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        return "Basic " + base64;
    }


    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("clearCookies", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // The null callback means the removal runs asynchronously with no completion notice,
            // and flush then writes the cookie store to persistent storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d("clearCookies", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // Before API 22 the WebView cookie store is kept in step through CookieSyncManager, so
            // the removals are done between startSync and stopSync and then pushed with sync.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
