/*
 * Decides on each app launch whether to show a rate-this-app dialog, using dates that
 * AppPreferencesHelper keeps as dd-MM-yyyy strings. A launch with no recorded date only records
 * it; the dialog first appears on a launch more than 3 days later. Once it has been shown, it
 * returns on launches more than 60 days after the last showing, until the user rates or declines
 * for good. Showing the dialog stamps its date and shown flag at once, whichever button is later
 * pressed.
 */
package de.dralerix.android.blutspende.utilities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppRater {
    private final static String DATE_FORMAT = "dd-MM-yyyy";


    /**
     * Meant to run on launch; it returns at once when the don't-show-again flag is set.
     */
    public static void app_launched(Context context) {
        AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(context);
        if (AppPreferencesHelper.getInstance(context).isDontShowAgain()) {
            return;
        }

        if (appPreferencesHelper.isFirstTimeDialogShown() == false) {
            String firstTimeAppLaunchDate = appPreferencesHelper.getFirstTimeAppLaunchDate();

            // An empty stored date means no launch was recorded yet, so this launch becomes the
            // starting point and no dialog appears.
            if (firstTimeAppLaunchDate.equals("")) {
                appPreferencesHelper.setFirstTimeAppLaunchDate(getCurrentDate());
            } else {
                // A result of -1 from an unparsable date never passes the check, so a bad stored
                // date keeps the dialog hidden.
                int daysBetween = daysBetweenTwoDates(firstTimeAppLaunchDate, getCurrentDate());
                if (daysBetween > 3) { //show dialog more than 3 days after the first launch
                    showRateDialog(context);
                }

            }
        } else {
            String dialogShownDate = appPreferencesHelper.getDialogShownDate();
            // The date read here is the one showRateDialog stamps every time the dialog appears.
            int daysBetweenFromPreviousCurrentShownDate = daysBetweenTwoDates(dialogShownDate, getCurrentDate());

            if (daysBetweenFromPreviousCurrentShownDate > 60) {
                showRateDialog(context);
            }

        }
    }

    /**
     * The dialog can't be dismissed by back or outside taps, so one of the three buttons always
     * decides what happens next.
     */
    private static void showRateDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(mContext.getString(R.string.app_rater_dialog_title));
        builder.setMessage(mContext.getString(R.string.app_rater_dialog_desc));
        builder.setPositiveButton(mContext.getString(R.string.app_rater_dialog_rate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.dralerix.android.blutspende")));
                        } catch (ActivityNotFoundException e) {
                            // no app store on this device
                            e.printStackTrace();
                        }
                        // The prompt is turned off even when no store app could be opened.
                        AppPreferencesHelper.getInstance(mContext).setDontShowAgain(true);

                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.app_rater_dialog_never_ask_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferencesHelper.getInstance(mContext).setDontShowAgain(true);
                    }
                });
        builder.setNeutralButton(mContext.getString(R.string.app_rater_dialog_remind_me_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Remind later stamps today again, restarting the 60-day wait; the stamp
                        // written right after show() already set the same value.
                        AppPreferencesHelper.getInstance(mContext).setDialogShownDate(getCurrentDate());

                    }
                });
        builder.create().show();

        // show() returns without waiting for a button, so these writes happen as soon as the
        // dialog appears and move later launches to the 60-day branch, even if the app closes
        // before any choice.
        AppPreferencesHelper.getInstance(mContext).setDialogShownDate(getCurrentDate());
        AppPreferencesHelper.getInstance(mContext).setFirstTimeDialogShown(true);
    }

    /**
     * Both strings are parsed as local midnight, and the millisecond gap is divided by 86,400,000
     * and truncated: 345,600,000 ms gives 4. Across a daylight saving change a four-day gap is an
     * hour short, 342,000,000 ms, which truncates to 3. A null or unparsable date yields -1.
     */
    private static int daysBetweenTwoDates(String firstDate, String secondDate) {
        if (firstDate != null && secondDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            try {
                Date date1 = dateFormat.parse(firstDate);
                Date date2 = dateFormat.parse(secondDate);

                long diff = date2.getTime() - date1.getTime();

                return (int) (diff / (1000 * 60 * 60 * 24));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Formats the current moment in the same dd-MM-yyyy pattern that daysBetweenTwoDates parses;
     * it returns null only if formatting throws.
     */
    private static String getCurrentDate() {
        Date currentDate = null;
        try {
            currentDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            return dateFormat.format(currentDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
