/*
 * Drives WinEleven's Java entry points by name through ShadowWinEleven.callJava and checks the
 * callbacks recorded in ShadowWinEleven.calls. It also checks dialogs, toasts, started intents and
 * whether the process was killed. Tests set BDGameSDK's static fields to choose the SDK's answers
 * and read them back to see what the app sent, so @Before resets them before every launch. Each
 * call idles the main looper so work the app posts to the UI thread is done before any assertion.
 */
package com.telveno.wineleven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.telveno.game.ShadowWinEleven;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private WinEleven game;
    /**
     * This is the same list the shadow appends to, so clearing it here clears the recorded
     * callbacks.
     */
    private final List<String> calls = ShadowWinEleven.calls;

    @Before
    public void start() {
        // Reset before App.start so the launch sees a signed-out user and a pay result of -31,
        // whatever the previous test left in these static fields.
        BDGameSDK.uid = null;
        BDGameSDK.payResult = -31;
        game = App.start();
        // Cleared after launch so each test sees only the callbacks its own calls cause.
        calls.clear();
    }

    private Object call(String name, Object... args) throws Exception {
        // Returns whatever the Java method returns, such as a network status or the device id, for
        // the test to check.
        Object result = ShadowWinEleven.callJava(name, args);
        ShadowLooper.idleMainLooper();
        return result;
    }

    private void signIn() throws Exception {
        // With uid and token set, baiduLogin is expected to report onGetBaiduUserInfo with u1, t1
        // and 1.
        BDGameSDK.uid = "u1";
        BDGameSDK.token = "t1";
        call("baiduLogin");
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Matches by message text; UpdateTest's helper of the same name matches by title.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void loginAndSwitchUser() throws Exception {
        call("baiduLogin");
        call("bdSwithUser");
        // While signed out, the login and switch calls together record only one onShowLoginBt.
        assertEquals(Arrays.asList("onShowLoginBt[]"), calls);
        signIn();
        call("bdSwithUser");
        // Once signed in, login and switch each report the same user info, and the float is shown.
        assertEquals(Arrays.asList("onShowLoginBt[]", "onGetBaiduUserInfo[u1, t1, 1]", "onGetBaiduUserInfo[u1, t1, 1]"), calls);
        assertTrue(BDGameSDK.floatShown);
    }

    @Test
    public void accountChangedOrSessionInvalid() throws Exception {
        signIn();
        calls.clear();
        // The four events below are expected to record three onReLogin entries in order, 1 then 0
        // then 0, while the -21 code shows a failure toast.
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        BDGameSDK.uid = "u2";
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        BDGameSDK.changeAccountListener.onResponse(-21, "", null);
        // Runs posted work so the failure toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("切换账号失败", ShadowToast.getTextOfLatestToast());
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        assertEquals(Arrays.asList("onReLogin[1]", "onReLogin[0]", "onReLogin[0]"), calls);
    }

    @Test
    public void pay() throws Exception {
        signIn();
        calls.clear();
        // The price "6" becomes 600 cents at ratio 1, and the order keeps order1 as its serial, s3
        // as extra info and the signed-in uid u1.
        call("baiduPay", "order1", "6", "s3", 2);
        PayOrderInfo order = BDGameSDK.lastOrder;
        assertEquals("传奇6元礼包", order.getProductName());
        assertEquals(600, order.getTotalPriceCent());
        assertEquals("order1", order.getCooperatorOrderSerial());
        assertEquals(1, order.getRatio());
        assertEquals("s3", order.getExtInfo());
        assertEquals("u1", order.getCpUid());
        // With payResult still -31 from @Before, no pay callback is expected.
        assertTrue(calls.isEmpty());
        BDGameSDK.payResult = 0;
        // With payResult 0, the callback reports the price 30, and the last argument 7 gives the
        // product name 钻石 where 2 gave the pack name.
        call("baiduPay", "order2", "30", "s3", 7);
        assertEquals("钻石", BDGameSDK.lastOrder.getProductName());
        assertEquals(Arrays.asList("onBaiduPayResult[30]"), calls);
    }

    @Test
    public void backKey() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While signed out, back asks for confirmation, and cancelling keeps both the activity and
        // the process alive.
        game.dispatchKeyEvent(back);
        AlertDialog dialog = dialog("确定要退出游戏吗?");
        App.click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing() || App.quit());
        game.dispatchKeyEvent(back);
        App.click(dialog("确定要退出游戏吗?"), AlertDialog.BUTTON_POSITIVE);
        // Confirming both finishes the activity and kills the process.
        assertTrue(game.isFinishing() && App.quit());

        // Relaunches and clears the kill record so the signed-in case is judged on its own.
        game = App.start();
        ShadowProcess.reset();
        signIn();
        // Signed in, back is expected to hide the float, report quitGame, finish the activity and
        // kill the process.
        game.dispatchKeyEvent(back);
        assertFalse(BDGameSDK.floatShown);
        assertTrue(calls.contains("quitGame[]") && game.isFinishing() && App.quit());
    }

    @Test
    public void newVersion() throws Exception {
        call("onNewVersion", "http://127.0.0.1/new.apk");
        App.click(dialog("检测到新版本，是否下载?"), AlertDialog.BUTTON_POSITIVE);
        // Accepting opens the download URL with ACTION_VIEW and ends the process.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/new.apk", view.getDataString());
        assertTrue(App.quit());
        // Reset so the decline case cannot pass on the earlier kill.
        ShadowProcess.reset();
        call("onNewVersion", "http://127.0.0.1/new.apk");
        App.click(dialog("检测到新版本，是否下载?"), AlertDialog.BUTTON_NEGATIVE);
        // Declining also ends the process and reports quitGame.
        assertTrue(App.quit() && calls.contains("quitGame[]"));
    }

    @Test
    public void noticesQuit() throws Exception {
        for (String notice : new String[] {"serverDown", "javaQuitGame", "sdkAppUpdate"}) {
            // Reset on every pass so each notice must kill the process by itself.
            ShadowProcess.reset();
            call(notice, notice + " text");
            // Each notice shows its argument as the dialog message, and the negative button ends
            // the process.
            App.click(dialog(notice + " text"), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(notice, App.quit());
        }
    }

    @Test
    public void toastClipboardBrowserAndFloat() throws Exception {
        call("toast", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        call("copyStrToClipBoard", "code123");
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the copied text.
        assertEquals("code123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        call("showWebViewWithBrowser", "http://127.0.0.1/page");
        // Opening in the browser starts ACTION_VIEW with the given URL.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());
        // showFloat and hideFloat are seen through BDGameSDK.floatShown.
        call("showFloat");
        assertTrue(BDGameSDK.floatShown);
        call("hideFloat");
        assertFalse(BDGameSDK.floatShown);
    }

    @Test
    public void webPopup() throws Exception {
        call("showWebView", "http://127.0.0.1/notice");
        PopupWindow pop = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // le_back_panel1 is 640 px wide: the 604 dp popup is scaled by screen width / 640
        float scale = game.getResources().getDisplayMetrics().widthPixels / 640f;
        // On a 320-px-wide screen at density 1, scale is 0.5 and the expected width is (int)(0.5 *
        // 604) = 302.
        assertEquals((int) (scale * (int) (604 * game.getResources().getDisplayMetrics().density + 0.5f)), pop.getWidth());
        WebView web = pop.getContentView().findViewById(com.telveno.wineleven.baidu.R.id.web1_webview);
        // The popup's WebView must have loaded the given URL.
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
        // Both the back and exit buttons dismiss the popup; the second showWebView makes a new
        // one, which is fetched again as the latest.
        pop.getContentView().findViewById(com.telveno.wineleven.baidu.R.id.web1_back).performClick();
        assertFalse(pop.isShowing());
        call("showWebView", "http://127.0.0.1/notice");
        pop = shadowOf(game.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(com.telveno.wineleven.baidu.R.id.web1_exit).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void appInfoAndDeviceId() throws Exception {
        byte[] apk = Files.readAllBytes(new File(game.getPackageResourcePath()).toPath());
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 lowercase
        // hex digits, matching Util.getFileMd5's form.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        call("getAppInfo");
        call("getDeviceId_2");
        call("uploadDeviceID");
        // getDeviceIdStr returns the id directly, and the two responses before it must carry the
        // same id.
        String id = (String) call("getDeviceIdStr");
        assertFalse(id.isEmpty());
        // Calls are recorded in call order: the app info response holds 1, 1.0.0 and the package
        // MD5, followed by the device id twice.
        assertEquals(Arrays.asList("getAppInfoResp[1, 1.0.0, " + md5 + "]", "getDeviceIdResp[" + id + "]",
                "uploadDeviceIdResp[" + id + "]"), calls);
    }

    @Test
    public void deviceQueries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow network gives 1, Wi-Fi gives 2 and no active network gives 0.
        assertEquals(1, call("getNetWorkStatus"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, call("getNetWorkStatus"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, call("getNetWorkStatus"));
        // The shadowed battery reports 100, and getNow must equal the shadowed clock.
        assertEquals(100, call("getBattery"));
        assertEquals(ShadowSystem.currentTimeMillis(), call("getNow"));
        assertTrue(((String) call("getCompanyDir")).endsWith("/telveno/"));
        assertEquals(Build.MODEL, call("getPhoneModel"));
    }
}
