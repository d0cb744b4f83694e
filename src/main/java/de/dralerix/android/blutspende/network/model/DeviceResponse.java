/*
 * Outer envelope of the device registration response: the object under the top-level key data is
 * read into a DeviceData, and unknown keys are skipped.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class DeviceResponse {

    @JsonProperty("data")
    private DeviceData data;

    public DeviceResponse() {
    }

    public DeviceData getData() {
        return data;
    }

    public void setData(DeviceData data) {
        this.data = data;
    }
}
