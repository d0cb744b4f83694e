/*
 * Declares the app's four backend calls. Each returns an RxJava Single that emits one response or
 * an error; signOut's is a plain String and the others are parsed model objects.
 */
package de.dralerix.android.blutspende.network;

import de.dralerix.android.blutspende.network.model.BloodReponse;
import de.dralerix.android.blutspende.network.model.DeviceResponse;
import de.dralerix.android.blutspende.network.model.LoginResponse;

import io.reactivex.Single;

import org.json.JSONObject;

public interface ApiHelper {

    Single<DeviceResponse> deviceRegistrationApi(JSONObject jsonObject, String androidId);

    Single<LoginResponse> doLoginApi(JSONObject jsonObject, String androidId);

    Single<BloodReponse> getBloodDonationDetailsApi(String donorId, String donorToken,String androidId);

    Single<String> signOut(String donorId,  String donorToken, String androidId);

}
