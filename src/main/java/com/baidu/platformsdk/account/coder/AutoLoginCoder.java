/*
 * Handles the auto-login reply: after the parent a(user, response) runs, it requires non-empty
 * AccountID and AutoLoginSign values, and only when both are present builds an AutoLoginToken from
 * them and attaches it to the user.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.e;
import com.baidu.platformsdk.protocol.m;
import com.baidu.platformsdk.utils.i;

import org.json.JSONObject;

public class AutoLoginCoder extends f {
    
    private AutoLoginCoder(Context context, String url, ProtocolContext ctx){
        super(context, url, ctx);
    }
    
    public static AutoLoginCoder create(Context ctx){
        // The constructor is private, so this factory is the only way to build one, and the URL
        // and the b(0) and a(61) settings are fixed here.
        AutoLoginCoder coder = new AutoLoginCoder(ctx, e.q, ProtocolContext.a());
        coder.b(0);
        coder.a((short) 61);
        return coder;
    }
    
    @Override
    protected m<Boolean, String> a(LoginUser user, JSONObject response) {
        super.a(user, response);
        // Starts as success with no message. Each failed check below flips the flag and returns
        // early, so AccountID is checked first and is the only field named when both are missing.
        m<Boolean, String> ret = new m<Boolean, String>(true, null);
        String accountId = i.a(response, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            ret.a = false;
            ret.b = d("AccountID");
            return ret;
        }
        String autoLoginSign = i.a(response, "AutoLoginSign");
        if (TextUtils.isEmpty(autoLoginSign)) {
            ret.a = false;
            ret.b = d("AutoLoginSign");
            return ret;
        }
        // Reached only when both values are non-empty.
        AutoLoginToken token = new AutoLoginToken();
        token.a(0);
        token.a(accountId);
        token.b(autoLoginSign);
        user.a(token);
        return ret;
    }
    
}
