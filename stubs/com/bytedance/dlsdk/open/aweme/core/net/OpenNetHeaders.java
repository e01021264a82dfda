// Stand-in for the Douyin open SDK's OpenNetHeaders (vendor SDK, not served): the headers of a
// request or response of the SDK's network service.
package com.bytedance.dlsdk.open.aweme.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpenNetHeaders {

    public static final OpenNetHeaders empty = new Builder().build();

    private final List<Header> headerList;

    private OpenNetHeaders(List<Header> headerList) {
        this.headerList = Collections.unmodifiableList(headerList);
    }

    public List<Header> getHeaderList() {
        return headerList;
    }

    public static class Header {
        private final String name;
        private final String value;

        Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        private final List<Header> headerList = new ArrayList<>();

        public Builder addHeader(String name, String value) {
            headerList.add(new Header(name, value));
            return this;
        }

        public OpenNetHeaders build() {
            return new OpenNetHeaders(new ArrayList<>(headerList));
        }
    }
}
