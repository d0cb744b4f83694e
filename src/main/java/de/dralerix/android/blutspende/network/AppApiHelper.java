/*
 * Builds the backend requests with the Rx2 wrapper of Fast Android Networking and returns each as
 * a Single. Every request carries an Authorization header from Utils.getAuthorizationKey, uses its
 * own URL constant as its tag and is sent at high priority. Login, donation-details and sign-out
 * requests also send the device id and device type headers.
 */
package de.dralerix.android.blutspende.network;

import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import de.dralerix.android.blutspende.network.model.BloodReponse;
import de.dralerix.android.blutspende.network.model.DeviceResponse;
import de.dralerix.android.blutspende.network.model.LoginResponse;
import de.dralerix.android.blutspende.utilities.AppConstants;
import de.dralerix.android.blutspende.utilities.Utils;

import io.reactivex.Single;

import org.json.JSONObject;

public class AppApiHelper implements ApiHelper {

    /**
     * Created by getInstance on its first call and returned unchanged afterwards.
     */
    private static AppApiHelper mInstance;

    public AppApiHelper() {

    }

    public static AppApiHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AppApiHelper();
        }
        return mInstance;
    }


    @Override
    public Single<DeviceResponse> deviceRegistrationApi(JSONObject jsonObject, String androidId) {
        // POSTs the JSON body with only the Authorization and Content-Type headers, and parses the
        // reply into a DeviceResponse.
        return Rx2AndroidNetworking.post(AppConstants.DEVICE_REGISTRATION_REQUEST)
                .addHeaders("Authorization", Utils.getAuthorizationKey())
                .addHeaders("Content-Type", "application/json")
                .addJSONObjectBody(jsonObject)
                .setTag(AppConstants.DEVICE_REGISTRATION_REQUEST)
                .setPriority(Priority.HIGH)
                .build()
                .getObjectSingle(DeviceResponse.class);
    }

    @Override
    public Single<LoginResponse> doLoginApi(JSONObject jsonObject, String androidId) {
        String authKey = Utils.getAuthorizationKey();

        // Same POST pattern as device registration, plus the DEVICE-ID and DEVICE_TYPE headers;
        // the reply is parsed into a LoginResponse.
        return Rx2AndroidNetworking.post(AppConstants.LOGIN_REQUEST)
                .addHeaders("Authorization", authKey)
                .addHeaders("Content-Type", "application/json")
                .addHeaders("DEVICE-ID", androidId)
                .addHeaders("DEVICE_TYPE", AppConstants.DEVICE_TYPE)
                .addJSONObjectBody(jsonObject)
                .setTag(AppConstants.LOGIN_REQUEST)
                .setPriority(Priority.HIGH)
                .build()
                .getObjectSingle(LoginResponse.class);
    }

    @Override
    public Single<BloodReponse> getBloodDonationDetailsApi(String donorId, String donorToken,String androidId) {
        String authKey = Utils.getAuthorizationKey();
        // GET without a body, where x-donor-id and x-donor-token identify the donor; the reply is
        // parsed into a BloodReponse.
        return Rx2AndroidNetworking.get(AppConstants.BLOOD_DONATIONDATES_URL)
                .addHeaders("Authorization", authKey)
                .addHeaders("x-donor-id", donorId)
                .addHeaders("x-donor-token", donorToken)
                .addHeaders("DEVICE-ID", androidId)
                .addHeaders("DEVICE_TYPE", AppConstants.DEVICE_TYPE)
                .setTag(AppConstants.BLOOD_DONATIONDATES_URL)
                .setPriority(Priority.HIGH)
                .build()
                .getObjectSingle(BloodReponse.class);
    }

    @Override
    public Single<String> signOut(String donorId,  String donorToken, String androidId) {
        String authKey = Utils.getAuthorizationKey();
        // A DELETE carrying the same donor and device headers; getStringSingle emits the response
        // body as a raw String with no parsing.
        return Rx2AndroidNetworking.delete(AppConstants.SIGNOUT_URL)
                .addHeaders("Authorization", authKey)
                .addHeaders("x-donor-id", donorId)
                .addHeaders("x-donor-token", donorToken)
                .addHeaders("DEVICE-ID", androidId)
                .addHeaders("DEVICE_TYPE", AppConstants.DEVICE_TYPE)
                .setTag(AppConstants.SIGNOUT_URL)
                .setPriority(Priority.HIGH)
                .build()
                .getStringSingle();
    }

}
