// Stand-in for Umeng's C++ analytics bridge, which is not served: it only remembers the activity.
package com.umeng.mobclickcpp;

import android.app.Activity;

public class MobClickCppHelper {
    static Activity activity;

    public static void init(Activity context) {
        activity = context;
    }
}
