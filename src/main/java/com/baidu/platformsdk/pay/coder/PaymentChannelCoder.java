/*
 * Requests the payment channel. It sends AccountPreferType in the request body, passes 400 or 300
 * to a(short) depending on e.y, and accepts a server reply only when it carries a non-empty
 * PaymentChannel.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.e;
import com.baidu.platformsdk.protocol.m;
import com.baidu.platformsdk.protocol.n;
import com.baidu.platformsdk.utils.i;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelCoder extends n<JSONObject>{
    
    private static final short LEGACY_VERSION = 300;
    
    private PaymentChannelCoder(Context context, String url, ProtocolContext ctx) {
        super(context, url, ctx);
    }
    
    public static PaymentChannelCoder create(Context ctx){
        PaymentChannelCoder coder = new PaymentChannelCoder(ctx, e.r, ProtocolContext.a());
        // For example, with e.y false the coder gets LEGACY_VERSION, which is 300.
        if (e.y) {
            coder.a((short) 400);
        } else {
            coder.a(LEGACY_VERSION);
        }
        coder.b(4);
        return coder;
    }
    
    @Override
    protected boolean a(ProtocolContext ctx, int response, m<String, JSONObject> data, JSONObject serverData) {
        // Returns true unless the result code is 0 and PaymentChannel is empty. A non-zero code
        // leaves data untouched and still returns true, while a valid reply stores the whole
        // server object in data.b.
        boolean ssoLoginNeeded = true;
        if (response == 0) {
            String channel = i.a(serverData, "PaymentChannel");
            if (TextUtils.isEmpty(channel)) {
                data.a = d("PaymentChannel");
                ssoLoginNeeded = false;
            } else {
                data.b = serverData;
            }
        }
        return ssoLoginNeeded;
    }
    @Override
    protected JSONObject a(ProtocolContext ctx) throws JSONException {
        JSONObject detail = new JSONObject();
        // The value is converted to a string, so the body carries "2" rather than the number 2.
        String accountPreferType = String.valueOf(ctx.c(f()));
        detail.put("AccountPreferType", accountPreferType);
        return detail;
    }

    @Override
    protected String a() {
        // Falls back to the parent's a() only when e.r is null or empty.
        if (!TextUtils.isEmpty(e.r)) {
            return e.r;
        } else {
            return super.a();
        }
    }

}
