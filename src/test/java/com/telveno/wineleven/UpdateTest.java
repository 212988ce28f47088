/*
 * Exercises the in-app update flows end to end under Robolectric. It covers the cdnUpdate dialogs,
 * the permission prompt, a DownloadService download from a local FileServer, a delta update
 * patched from the installed package, failure messages, a download in the background, the
 * bring-to-front broadcast and the DownloadManager-based Downloader. Each test launches a fresh
 * WinEleven with its own server. waitFor keeps delivering service intents and idling the main
 * looper while the background download threads run.
 */
package com.telveno.wineleven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telveno.game.ShadowWinEleven;
import com.telveno.wineleven.download.BringToFrontReceiver;
import com.telveno.wineleven.download.DownloadService;
import com.telveno.wineleven.update.PatchApkTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import io.sigpipe.jbsdiff.Diff;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final byte[] apk = new byte[100000];
    private FileServer server;
    private WinEleven game;

    @Before
    public void start() throws Exception {
        // Seed 7 gives the same 100000 bytes in every test.
        new Random(7).nextBytes(apk);
        // Mounted storage makes Util.hasSDCard true.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mpCdnDialog is static, so it is reset to null here so that each test starts without a
        // dialog left by an earlier one.
        Field dialog = WinEleven.class.getDeclaredField("mpCdnDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // FileProvider keeps its roots from the first test's storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        game = App.start();
        // Started after launch; tests that need other content close it and make a new one.
        server = new FileServer(apk);
    }

    @After
    public void stop() {
        // Stops the server so its port and threads do not outlive the test.
        server.close();
    }

    /** Hands each intent that the app gives startService to DownloadService, as Android does. */
    private void deliverServiceIntents() {
        // Robolectric only records startService calls. This loop creates the service on the first
        // intent and hands later ones to the running instance found through
        // DownloadService.getInstance.
        for (Intent it; (it = shadowOf(game.getApplication()).getNextStartedService()) != null; ) {
            DownloadService service = DownloadService.getInstance();
            if (service == null) {
                // Flags 0 and start id 1 describe a normal first start.
                Robolectric.buildService(DownloadService.class, it).create().startCommand(0, 1);
            } else {
                service.onStartCommand(it, 0, 1);
            }
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 15 seconds. Between checks it delivers pending service intents, runs
        // posted main-thread work, and sleeps 20 ms so the download threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            deliverServiceIntents();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Matches by title, unlike GameCallsTest's helper, which matches by message.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private void update(String delta, String url) throws Exception {
        // Arguments are delta, URL, description, size and "3"; the confirm dialog shows the size
        // and description in its message.
        ShadowWinEleven.callJava("cdnUpdate", delta, url, "修复", "1M", "3");
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = dialog("检测到新版本");
        assertEquals("更新大小：1M\r\n更新内容：\r\n修复", shadowOf(confirm).getMessage().toString());
        App.click(confirm, AlertDialog.BUTTON_POSITIVE);
        // With permissions granted, a warning dialog follows the confirm, and accepting it starts
        // the update.
        App.click(dialog("警告"), AlertDialog.BUTTON_POSITIVE);
    }

    private Intent installed() throws InterruptedException {
        // An array holds the intent because the lambda can only capture effectively final
        // variables.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
        // The service is expected to stop itself once the install has started.
        waitFor(() -> DownloadService.getInstance() == null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // The install intent views the package through the app's FileProvider authority, and
        // quitGame must be reported.
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("com.telveno.wineleven.baidu.fileProvider", started[0].getData().getAuthority());
        assertTrue(ShadowWinEleven.calls.contains("quitGame[]"));
        return started[0];
    }

    @Test
    public void fullUpdate() throws Exception {
        // The /slow/ path pauses 1.5 s halfway, so progress can be caught above 0 and below 100.
        update("0", server.url("slow/wineleven.apk"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> progress.getProgress() > 0);
        assertTrue(progress.getProgress() < 100);
        Intent install = installed();
        assertTrue(install.getData().getPath().endsWith("/telveno/wineleven.apk"));
        // The saved file must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(Util.getCompanyDir(), "wineleven.apk").toPath()));
    }

    @Test
    public void downloadFails() throws Exception {
        // A response without Content-Length and a 404 must both end in 下载失败！ and a stopped
        // service; the second update runs only after the first has stopped.
        for (String path : new String[] {"nolength/wineleven.apk", "missing.bin"}) {
            update("0", server.url(path));
            waitFor(() -> "下载失败！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            waitFor(() -> DownloadService.getInstance() == null);
        }
    }

    @Test
    public void deltaUpdate() throws Exception {
        byte[] old = Files.readAllBytes(new File(game.getPackageResourcePath()).toPath());
        // The target is the installed package plus 100 zero bytes, with one bit flipped at index
        // 10, so the patch holds both a change and an extension.
        byte[] target = Arrays.copyOf(old, old.length + 100);
        target[10] ^= 1;
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // jbsdiff's Diff writes the patch that takes the installed package to the target.
        Diff.diff(old, target, patch);
        server.close();
        // The patch is served under a .apk name because FileServer answers only such paths.
        server = new FileServer(patch.toByteArray());
        update("1", server.url("wineleven.patch.apk"));
        installed();
        // The patched output must match the target byte for byte.
        assertArrayEquals(target, Files.readAllBytes(new File(PatchApkTask.NEW_APK_PATH).toPath()));
    }

    @Test
    public void badPatch() throws Exception {
        // With delta 1, the random bytes served as bad.apk are no valid patch, so the app must
        // show 解析包出错！ and the service must stop.
        update("1", server.url("bad.apk"));
        waitFor(() -> "解析包出错！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        waitFor(() -> DownloadService.getInstance() == null);
    }

    @Test
    public void restartedWithoutIntent() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // When started again with a null intent and START_FLAG_RETRY, the service must stop itself
        // and clear its instance.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(DownloadService.getInstance());
    }

    @Test
    public void backgroundDownload() throws Exception {
        update("0", server.url("slow/wineleven.apk"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> progress.getProgress() > 0);
        // The neutral button sends the task to the back while the download keeps going.
        App.click(progress, Dialog.BUTTON_NEUTRAL);
        assertTrue(shadowOf(game).isTaskMovedToBack());
        // A second update request during the download only shows the toast 已经在下载.
        update("0", server.url("slow/wineleven.apk"));
        assertEquals("已经在下载", ShadowToast.getTextOfLatestToast());
        // Resuming the game shows the same progress dialog again, in step with the service's
        // progress.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        assertTrue(progress.isShowing());
        assertEquals(DownloadService.getInstance().getProgress(), progress.getProgress());
        installed();
    }

    @Test
    public void bringToFront() {
        Context app = game.getApplication();
        Intent bring = new Intent(BringToFrontReceiver.ACTION_BRING_TO_FRONT);
        // With no running tasks recorded, the broadcast starts WinEleven.
        app.sendBroadcast(bring);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(WinEleven.class.getName(), started.getComponent().getClassName());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, WinEleven.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Once WinEleven is the top and base activity of a task, the same broadcast must start
        // nothing.
        shadowOf(am).setTasks(Collections.singletonList(task));
        app.sendBroadcast(bring);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    @Test
    public void permissionDenied() throws Exception {
        // Emptying requestedPermissions makes 权限提示 appear instead of the warning dialog.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions = new String[0];
        ShadowWinEleven.callJava("cdnUpdate", "0", server.url("wineleven.apk"), "修复", "1M", "3");
        ShadowLooper.idleMainLooper();
        App.click(dialog("检测到新版本"), AlertDialog.BUTTON_POSITIVE);
        App.click(dialog("权限提示"), AlertDialog.BUTTON_POSITIVE);
        // Accepting the prompt opens the app's details page in system settings for the package
        // com.telveno.wineleven.baidu.
        Intent settings = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.telveno.wineleven.baidu", settings.getDataString());
        // The confirm dialog shows again; declining the prompt this time quits, with quitGame as
        // the only recorded callback.
        App.click(dialog("检测到新版本"), AlertDialog.BUTTON_POSITIVE);
        App.click(dialog("权限提示"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("quitGame[]"), ShadowWinEleven.calls);
    }

    @Test
    public void downloadManagerUpdater() throws Exception {
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        // Downloader is driven directly with the shadowed DownloadManager, without going through
        // cdnUpdate.
        Downloader downloader = new Downloader();
        downloader.setDownloader(dm);
        downloader.showUpdataDialog(game, server.url("wineleven.apk"));
        App.click(dialog("版本升级"), AlertDialog.BUTTON_POSITIVE);
        // Accepting ends the process and leads to one request for the URL, saved as
        // Download/wineleven.apk.
        assertTrue(App.quit());
        // Polls with waitFor until exactly one request is recorded.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(server.url("wineleven.apk"), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/wineleven.apk"));
        // Reset so the decline case is checked by its own kill.
        ShadowProcess.reset();
        downloader.showUpdataDialog(game, server.url("wineleven.apk"));
        App.click(dialog("版本升级"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(App.quit());
    }
}
