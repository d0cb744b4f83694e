/*
 * Checks the error-text and date helpers of Utils under Robolectric, with the application as the
 * context. Server errors are built with status 401 and a given body, and connection errors with an
 * IOException as the cause. Dates are converted between yyyy-MM-dd, dd.MM.yyyy and local-midnight
 * millisecond timestamps.
 */
package de.dralerix.android.blutspende;

import android.content.Context;

import com.androidnetworking.error.ANError;

import de.dralerix.android.blutspende.utilities.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules in Utils that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The status is always 401; only the body varies from case to case.
     */
    private static ANError serverError(String body) {
        return new ANError(401, body, ANError.RESPONSE_FROM_SERVER_ERROR, null);
    }

    @Test
    public void errorStringIsTheFirstDetailTheNoInternetTextOrTheFallback() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the first detail in the errors array is used; the second is ignored.
        assertEquals("Erster Fehler", Utils.getErrorString(
                serverError("{\"errors\":[{\"detail\":\"Erster Fehler\"},{\"detail\":\"Zweiter\"}]}"), context));
        // A connection error gives the no-internet text even though it has no body.
        assertEquals(context.getString(R.string.no_internet_alert), Utils.getErrorString(
                new ANError(0, null, ANError.CONNECTION_ERROR, new IOException("refused")), context));
        // An empty list gives the parsed error's own message, which such a body does not carry.
        assertNull(Utils.getErrorFromApiError(serverError("{\"errors\":[]}")));
        // A body without an errors key, or one that is not JSON at all, gives this fixed text.
        assertEquals("something went wrong", Utils.getErrorFromApiError(serverError("{}")));
        assertEquals("something went wrong", Utils.getErrorFromApiError(serverError("<html>Bad Gateway</html>")));
    }

    @Test
    public void datesConvertBetweenTheServersAndTheFormsPatterns() {
        // A server date in yyyy-MM-dd becomes dd.MM.yyyy; a date already in that form, and the
        // empty string, come back unchanged.
        assertEquals("05.03.2026", Utils.getConvertedDate("2026-03-05"));
        assertEquals("05.03.2026", Utils.getConvertedDate("05.03.2026"));
        assertEquals("", Utils.getConvertedDate(""));
        // The one-argument form reads dd.MM.yyyy and gives local midnight of that day.
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 5).getTimeInMillis(), Utils.getTimeStamp("05.03.2026"));
        assertEquals(Utils.getTimeStamp("05.03.2026"), Utils.getTimeStamp("2026/03/05", "yyyy/MM/dd"));
        // getCurrentDate() must parse to the same timestamp as today read in yyyy/MM/dd, so it
        // returns today's date in the default pattern.
        assertEquals(Utils.getTimeStamp(Utils.getCurrentDate()), Utils.getTimeStamp(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), "yyyy/MM/dd"));
        // An empty date gives 0 instead of a parse failure.
        assertEquals(0L, Utils.getTimeStamp(""));
    }
}
