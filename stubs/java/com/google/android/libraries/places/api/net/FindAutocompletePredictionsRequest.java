// Stand-in for the Places SDK's FindAutocompletePredictionsRequest (the served Places SDK can't
// be used here).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final String country;

    private FindAutocompletePredictionsRequest(String query, String country) {
        this.query = query;
        this.country = country;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Sessions only group requests for billing, so the token is not kept.
     */
    public static final class Builder {
        private String query;
        private String country;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query, country);
        }
    }
}
