// Part of the replacement of the Umeng push service (see PushAgent): the device's registration id.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    /** The registration id, or "" before registration. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
