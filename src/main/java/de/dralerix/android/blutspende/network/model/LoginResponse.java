/*
 * Jackson model for the top of a login reply, whose "data" object becomes LoginData.
 * AppPreferencesHelper stores it, and sign-out reads the id and token from it.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class LoginResponse {

    @JsonProperty("data")
    private LoginData data;

    public LoginResponse() {
    }

    public LoginData getData() {
        return data;
    }
}
