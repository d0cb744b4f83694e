/*
 * Outer envelope of the donation dates response: Jackson reads the object under the top-level key
 * data into a BloodResponseAttributes and ignores any other keys.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class BloodReponse {

    @JsonProperty("data")
    private BloodResponseAttributes data;

    public BloodReponse() {
    }

    public BloodResponseAttributes getData() {
        return data;
    }

    public void setData(BloodResponseAttributes data) {
        this.data = data;
    }
}
