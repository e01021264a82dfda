/*
 * Carries a request URL and a header map to HttpRequest, set through Builder. build copies the
 * builder's current URL and header-map reference into a new option. Later builder calls do not
 * change an option already built, but the header map object itself is shared.
 */
package com.nortator.games.sdk.core.network;

import java.util.Map;

public class HttpOption {

    private String mUrl;

    private Map<String, Object> mHeaders;

    public String getUrl() {
        return mUrl;
    }

    public Map<String, Object> getHeaders() {
        return mHeaders;
    }

    public final static class Builder {
        public String mUrl;
        public Map<String, Object> mHeaders;

        public Builder setHeaders(Map<String, Object> headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public HttpOption build() {
            HttpOption httpOption = new HttpOption();
            httpOption.mHeaders = mHeaders;
            httpOption.mUrl = mUrl;
            return httpOption;
        }
    }

}
