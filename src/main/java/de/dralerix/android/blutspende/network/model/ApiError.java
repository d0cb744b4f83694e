/*
 * Error type for failed API calls: it extends the networking library's ANError and adds the list
 * under the JSON key errors, which Jackson fills through the annotated field.
 */
package de.dralerix.android.blutspende.network.model;

import com.androidnetworking.error.ANError;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class ApiError extends ANError {

    @JsonProperty("errors")
    private List<Errors> errors;

    public ApiError() {
        super();
    }

    public List<Errors> getErrors() {
        return errors;
    }
}
