// Stand-in for the Baidu game SDK's JSON helper.
package com.baidu.platformsdk.utils;

import org.json.JSONObject;

public class i {
    /** The string under key, or null when there is none. */
    public static String a(JSONObject json, String key) {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }
}
