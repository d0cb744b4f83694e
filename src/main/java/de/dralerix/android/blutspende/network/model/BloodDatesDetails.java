/*
 * Holds the donor's last and next possible donation dates, which Jackson maps from the JSON keys
 * last_donation_date and next_possible_donation_date; unknown keys are skipped.
 */
package de.dralerix.android.blutspende.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)

public class BloodDatesDetails {

    /**
     * Both dates stay as the raw strings the server sends, and nothing here parses or checks them,
     * so any format reaches callers unchanged.
     */
    @JsonProperty("last_donation_date")
    private String lastDonationDate;

    @JsonProperty("next_possible_donation_date")
    private String nextPossibleDonationDate;

    public BloodDatesDetails() {
    }

    public String getLastDonationDate() {
        return lastDonationDate;
    }

    public void setLastDonationDate(String lastDonationDate) {
        this.lastDonationDate = lastDonationDate;
    }

    public String getNextPossibleDonationDate() {
        return nextPossibleDonationDate;
    }

    public void setNextPossibleDonationDate(String nextPossibleDonationDate) {
        this.nextPossibleDonationDate = nextPossibleDonationDate;
    }
}
