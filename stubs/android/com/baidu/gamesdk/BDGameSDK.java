// Stand-in for the Baidu game SDK (sign-in, billing, float window), which is not served and is not
// rebuilt. It answers at once through the given IResponse: init 0 when the setting has an app id and
// key; login 0 only when a test's own call put an account in uid, else -20; pay -31 (unpaid) unless a
// test's own call set payResult. The two listeners are kept so a test can fire them.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
    public static Application application;
    public static String uid;
    public static String token;
    public static int payResult = -31;
    public static PayOrderInfo lastOrder;
    public static boolean floatShown;
    public static IResponse<Void> changeAccountListener;
    public static IResponse<Void> sessionInvalidListener;

    public static void initApplication(Application app) {
        application = app;
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        if (setting.appId > 0 && !TextUtils.isEmpty(setting.appKey)) {
            response.onResponse(0, "init success", null);
        } else {
            response.onResponse(-10, "app id or app key missing", null);
        }
    }

    public static void login(Activity activity, IResponse<Void> response) {
        if (isLogined()) {
            response.onResponse(0, "login success", null);
        } else {
            response.onResponse(-20, "login cancelled", null);
        }
    }

    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        response.onResponse(0, "", isLogined() ? 1 : 0);
    }

    public static boolean isLogined() {
        return uid != null;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static String getLoginAccessToken() {
        return token;
    }

    public static void showFloatView(Activity activity) {
        floatShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatShown = false;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        response.onResponse(payResult, payResult == 0 ? "paid" : "unpaid", order);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
