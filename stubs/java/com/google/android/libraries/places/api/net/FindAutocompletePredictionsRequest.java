// Stand-in for the Places SDK's FindAutocompletePredictionsRequest: the query text.
package com.google.android.libraries.places.api.net;

public final class FindAutocompletePredictionsRequest {

    private final String mQuery;

    private FindAutocompletePredictionsRequest(String query) {
        mQuery = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * Query only; the library's builder also sets session tokens and location bias.
     */
    public static final class Builder {

        private String mQuery;

        private Builder() {
        }

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(mQuery);
        }
    }
}
