// Part of the replacement of the Umeng push service (see PushAgent).
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
