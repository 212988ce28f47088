// Stand-in for the Baidu game SDK's protocol context, with only the members the coders call.
package com.baidu.platformsdk.protocol;

import android.content.Context;

public class ProtocolContext {
    private static ProtocolContext instance;

    public static synchronized ProtocolContext a() {
        if (instance == null) {
            instance = new ProtocolContext();
        }
        return instance;
    }

    /** The account type the user prefers, as saved on the device. */
    public int c(Context context) {
        return context.getSharedPreferences("bdp_protocol", Context.MODE_PRIVATE).getInt("account_prefer_type", 0);
    }
}
