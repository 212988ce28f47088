/*
 * Launches the app from the launcher and checks what WinEleven sets up on start. It expects the
 * SDK success toast, the Cocos2d-x game view as the content's first child, push registration, the
 * download-success receiver and the account-change listener.
 */
package com.telveno.wineleven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;
import com.umeng.message.PushAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsGame() {
        WinEleven game = App.start();
        assertEquals("SDK初始化成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(PushAgent.getInstance(game).isRegistered());
        // A receiver that matches the broadcast action shows the app registered one during launch.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com_telveno_wineleven_baidu_download_success")).isEmpty());
        assertTrue(BDGameSDK.changeAccountListener != null);
        // Printed so a test run shows how far the launch got.
        System.out.println("WinEleven on screen with its game view, push registered, download receiver registered");
    }
}
