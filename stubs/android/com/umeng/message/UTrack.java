// Part of the replacement of the Umeng push service (see PushAgent): counts message clicks.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;
    private final Context context;
    public int clicks;

    private UTrack(Context context) {
        this.context = context;
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new UTrack(context);
        }
        return instance;
    }

    /**
     * Only counts here; the Umeng SDK reports the click to its servers.
     */
    public void trackMsgClick(UMessage msg) {
        clicks++;
    }
}
