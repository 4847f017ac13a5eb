// Stand-in for the host app's JSON string builder (com.yy.appbase.data.JsonStringBuilder).
package com.yy.appbase.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringBuilder {
    private final JSONObject mJson = new JSONObject();

    public static JsonStringBuilder newBuilder() {
        return new JsonStringBuilder();
    }

    public JsonStringBuilder put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String buildJson() {
        return mJson.toString();
    }
}
