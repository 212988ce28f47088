// Stand-in for the Baidu game SDK's protocol coder base: it keeps the request's settings and gives the
// hooks that the coders override. No request is sent.
package com.baidu.platformsdk.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class n<T> {
    final Context context;
    final String url;
    final ProtocolContext protocolContext;
    short version;
    int type;

    public n(Context context, String url, ProtocolContext ctx) {
        this.context = context;
        this.url = url;
        this.protocolContext = ctx;
    }

    public void a(short version) {
        this.version = version;
    }

    public void b(int type) {
        this.type = type;
    }

    protected String a() {
        return url;
    }

    protected Context f() {
        return context;
    }

    /** The message for a field the server left out. */
    protected String d(String field) {
        return "missing field: " + field;
    }

    protected JSONObject a(ProtocolContext ctx) throws JSONException {
        return new JSONObject();
    }

    protected boolean a(ProtocolContext ctx, int response, m<String, T> data, JSONObject serverData) {
        return false;
    }
}
