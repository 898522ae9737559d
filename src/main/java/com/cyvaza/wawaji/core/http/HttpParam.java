package com.cyvaza.wawaji.core.http;

import java.util.HashMap;

/**
 * Request body of the API calls: named values, sent as one JSON object.
 */
public class HttpParam extends HashMap<String, Object> {
    public static final HttpParam EMPTY = new HttpParam();

    public static class Builder {
        private final HttpParam param = new HttpParam();

        public Builder put(String key, Object value) {
            param.put(key, value);
            return this;
        }

        public Builder add(String key, Object value) {
            return put(key, value);
        }

        public HttpParam build() {
            return param;
        }
    }
}
