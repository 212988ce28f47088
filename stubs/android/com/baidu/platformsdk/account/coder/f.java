// Stand-in for the Baidu game SDK's account coder base, with only the members the coders call.
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.m;
import com.baidu.platformsdk.protocol.n;

import org.json.JSONObject;

public class f extends n<LoginUser> {

    protected f(Context context, String url, ProtocolContext ctx) {
        super(context, url, ctx);
    }

    protected m<Boolean, String> a(LoginUser user, JSONObject response) {
        return new m<Boolean, String>(true, null);
    }
}
