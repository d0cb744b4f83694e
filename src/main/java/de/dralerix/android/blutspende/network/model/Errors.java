/*
 * Jackson model for one error entry of a server reply, of which only the "detail" text is read.
 * Other properties are ignored.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class Errors {

    @JsonProperty("detail")
    private String detail;

    public Errors() {
    }

    public String getDetail() {
        return detail;
    }
}
