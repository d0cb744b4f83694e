/*
 * Jackson model for the "data" object of a login reply: the donor id, and the TokenDetails under
 * "attributes". Sign-out sends both the id and the token back to the server.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class LoginData {

    @JsonProperty("id")
    private String id;

    @JsonProperty("attributes")
    private TokenDetails attributes;

    public LoginData() {
    }

    public String getId() {
        return id;
    }

    public TokenDetails getAttributes() {
        return attributes;
    }
}
