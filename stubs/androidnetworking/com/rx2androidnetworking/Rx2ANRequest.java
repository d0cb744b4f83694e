/*
 * Stand-in for the Rx2 module of Fast Android Networking, which no registry here serves: only the
 * members the app calls. The request runs with OkHttp when the Single is subscribed to, and its
 * JSON reply is bound with Jackson.
 */
package com.rx2androidnetworking;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Rx2ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Request mRequest;

    private Rx2ANRequest(Request request) {
        mRequest = request;
    }

    public <T> Single<T> getObjectSingle(Class<T> objectClass) {
        return getStringSingle().map(body -> MAPPER.readValue(body, objectClass));
    }

    public Single<String> getStringSingle() {
        return Single.fromCallable(() -> {
            try (Response response = CLIENT.newCall(mRequest).execute()) {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new ANError(response.code(), body, ANError.RESPONSE_FROM_SERVER_ERROR, null);
                }
                return body;
            } catch (IOException e) {
                throw new ANError(0, null, ANError.CONNECTION_ERROR, e);
            }
        });
    }

    public static class Builder {

        private final String mMethod;
        private final Request.Builder mBuilder;
        private RequestBody mBody;

        Builder(String method, String url) {
            mMethod = method;
            mBuilder = new Request.Builder().url(url);
        }

        public Builder addHeaders(String key, String value) {
            mBuilder.addHeader(key, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            mBody = RequestBody.create(jsonObject.toString(), JSON);
            return this;
        }

        public Builder setTag(Object tag) {
            mBuilder.tag(tag);
            return this;
        }

        /**
         * The priority is ignored here, whereas Fast Android Networking queues requests by it.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(mBuilder.method(mMethod, mBody).build());
        }
    }
}
