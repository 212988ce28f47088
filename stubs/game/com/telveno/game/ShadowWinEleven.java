// Stand-in for the C++ game (libcocos2dcpp) behind WinEleven's native methods, which is not rebuilt: a
// Robolectric shadow that logs each call with its arguments and keeps it in calls. callJava() calls
// WinEleven's private static methods by name, as the game does through JNI.
package com.telveno.game;

import android.util.Log;

import com.telveno.wineleven.WinEleven;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(WinEleven.class)
public class ShadowWinEleven extends ShadowActivity {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void called(String name, Object... args) {
        String call = name + Arrays.toString(args);
        Log.i("Game", "native " + call);
        System.out.println("game got: " + call);
        calls.add(call);
    }

    /**
     * Matches only on name and argument count, taking the first such method that
     * getDeclaredMethods returns. The null receiver passed to invoke works only for static
     * methods. An exception thrown inside the called method comes out wrapped in an
     * InvocationTargetException.
     */
    public static Object callJava(String name, Object... args) throws Exception {
        for (Method m : WinEleven.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Implementation
    protected static void onGetBaiduUserInfo(String uid, String accessToken, String verCode) {
        called("onGetBaiduUserInfo", uid, accessToken, verCode);
    }

    @Implementation
    protected static void onReLogin(int loginType) {
        called("onReLogin", loginType);
    }

    @Implementation
    protected static void onShowLoginBt() {
        called("onShowLoginBt");
    }

    @Implementation
    protected static void onBaiduPayResult(int payStatus) {
        called("onBaiduPayResult", payStatus);
    }

    @Implementation
    protected static void onVideoEnd() {
        called("onVideoEnd");
    }

    @Implementation
    protected static void onUpdateResult(int result) {
        called("onUpdateResult", result);
    }

    @Implementation
    protected static void onGetMyMd5(String md5) {
        called("onGetMyMd5", md5);
    }

    @Implementation
    protected static void getAppInfoResp(int channid, String versionname, String md5) {
        called("getAppInfoResp", channid, versionname, md5);
    }

    @Implementation
    protected static void getDeviceIdResp(String deviceid) {
        called("getDeviceIdResp", deviceid);
    }

    @Implementation
    protected static void uploadDeviceIdResp(String deviceid) {
        called("uploadDeviceIdResp", deviceid);
    }

    @Implementation
    protected static void quitGame() {
        called("quitGame");
    }
}
