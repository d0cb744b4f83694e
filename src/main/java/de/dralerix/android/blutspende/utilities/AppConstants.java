/*
 * Holds the addresses and codes the app shares: REST endpoints for device registration, login,
 * donor data and sign-out, page addresses under WEBVIEW_BASE_URL, a search address template, and
 * three user-state codes.
 */
package de.dralerix.android.blutspende.utilities;

public class AppConstants {
    public static String DEVICE_TYPE = "android";
    /**
     * The donor portal's API. The system property portal.url points it at another server, such as
     * the stand-in in stubs/server/portal.
     */
    public static String MAIN_URL = System.getProperty("portal.url", "https://portal.donorhub.example/api/v1/");

    /**
     * These endpoint strings are built once when the class loads, so a later change to MAIN_URL
     * does not reach them; LOGIN_REQUEST and SIGNOUT_URL resolve to the same path.
     */
    public static String DEVICE_REGISTRATION_REQUEST = MAIN_URL + "devices";
    public static String LOGIN_REQUEST = MAIN_URL + "donor_logins";
    public static String BLOOD_DONATIONDATES_URL = MAIN_URL + "donors";
    public static String SIGNOUT_URL = MAIN_URL + "donor_logins";

    /**
     * The page base does not follow the portal.url property, so pointing the API at another server
     * leaves these pages on the default host.
     */
    public static String WEBVIEW_BASE_URL = "https://portal.donorhub.example/";
    public static String WEBVIEW_DOMAIN = "portal.donorhub.example";

    public static String INFO_TOUR = WEBVIEW_BASE_URL + "information/info-tour";
    public static String QUES_ANSWER = WEBVIEW_BASE_URL + "information/faq";
    public static String REACTIVATE = WEBVIEW_BASE_URL + "donor_registrations/resend_confirmation";
    public static String CONTACT = WEBVIEW_BASE_URL + "information/contact";
    public static String IMPRESSUM = WEBVIEW_BASE_URL + "information/copyright";
    public static String DATA_PROTECTION = WEBVIEW_BASE_URL + "information/data-protection";
    public static String TERMS_OF_USE = WEBVIEW_BASE_URL + "information/terms-of-use";
    public static String REGISTRATION = WEBVIEW_BASE_URL + "donor_registrations/new";
    public static String FORUM = WEBVIEW_BASE_URL + "forum";
    public static String SPENDER_SERVICE = WEBVIEW_BASE_URL + "donor_service";
    public static String HOME = WEBVIEW_BASE_URL + "home";
    public static String FORGOT_PASSWORD = WEBVIEW_BASE_URL + "donor_logins/password/new";

    /**
     * Template for String.format with seven %s slots filled in order: term, radius, last_donation,
     * date_from, date_to, latitude, longitude; the values go in exactly as passed, without URL
     * encoding.
     */
    public static String WEB_URL_SEARCH = WEBVIEW_BASE_URL + "appointments?term=%s&radius=%s&last_donation=%s&date_from=%s&date_to=%s&latitude=%s&longitude=%s";

    /**
     * The three user-state codes are distinct, 1, 2 and 3, so they can be compared with ==.
     */
    public static int GUEST_USER=1;
    public static int LOGIN_USER_FUTUREDATE=2;

    public static int LOGIN_USER_PASTDATE=3;


}
