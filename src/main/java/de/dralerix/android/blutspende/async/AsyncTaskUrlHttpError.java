/*
 * Checks in the background whether a URL answers with an authorization error, and reports the
 * outcome to a Handler. doInBackground picks request headers from the login state, runs one
 * blocking OkHttp call and turns the status code into a boolean. onPostExecute then puts that
 * boolean in a Bundle under WebViewFragment.KEY_AUTH_ERROR and sends it to the Handler given at
 * construction.
 */
package de.dralerix.android.blutspende.async;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.dralerix.android.blutspende.fragments.WebViewFragment;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;
import de.dralerix.android.blutspende.utilities.ErrorCode;
import de.dralerix.android.blutspende.utilities.Utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncTaskUrlHttpError extends AsyncTaskExecutor<Void, Boolean> {

    private String mUrl;
    private Context mContext;
    private Handler mHandler;

    public AsyncTaskUrlHttpError(Context context, String url, Handler handler) {
        mUrl = url;
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean result = false;
        try {
            OkHttpClient client = new OkHttpClient();

            // Donor id and token headers are added only when the user is logged in and the URL
            // equals AppConstants.HOME, ignoring case. Every other case sends just the
            // Authorization header.
            Request request = AppPreferencesHelper.getInstance(mContext).isLoggedIn() ?
                    AppConstants.HOME.equalsIgnoreCase(mUrl) ? requestWithAuthIdAndToken() :
                            requestWithAuth() : requestWithAuth();

            Response response = client.newCall(request).execute();
            // Only the status code is used. The body is never read, so the response is closed
            // right after.
            int statusCode = response.networkResponse().code();
            response.close();
            // The result is true only for ErrorCode.UNAUTHARISED or ErrorCode.FORBIDDEN. Any other
            // code, and any exception during the call, leaves it false.
            if (statusCode == ErrorCode.UNAUTHARISED || statusCode == ErrorCode.FORBIDDEN) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the donor id and access token from the stored token details. It is reached only when
     * isLoggedIn() is true and the URL is HOME.
     */
    private Request requestWithAuthIdAndToken() {
        return new Request.Builder()
                .url(mUrl.trim())
                .addHeader("Authorization", Utils.getAuthorizationKey())
                .addHeader("x-donor-id",
                        AppPreferencesHelper.getInstance(mContext).getTokenDetails().getData().getId())
                .addHeader("x-donor-token",
                        AppPreferencesHelper.getInstance(mContext).getTokenDetails().getData().
                                getAttributes().getAccessToken())
                .build();
    }

    private Request requestWithAuth() {
        return new Request.Builder()
                .url(mUrl.trim())
                .addHeader("Authorization", Utils.getAuthorizationKey())
                .build();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(WebViewFragment.KEY_AUTH_ERROR, result);
        message.setData(bundle);
        // Runs on the thread that owns the AsyncTask result, and sends a new Message carrying only
        // the bundle. The message has no what code.
        mHandler.sendMessage(message);
    }
}
