/*
 * Innermost part of the login request body, carrying email and password under those keys; because
 * of NON_EMPTY, a null or empty value is left out of the JSON.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class LoginDetails {

    @JsonProperty("email")
    private String email;

    @JsonProperty("password")
    private String password;

    public LoginDetails(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
