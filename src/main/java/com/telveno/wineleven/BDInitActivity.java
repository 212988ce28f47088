/*
 * Entry activity that configures the game SDK with BDConfig's ID and key, the release domain and
 * portrait orientation, then waits for the init callback. Result code 0 moves on to
 * SplashActivity; any other code closes this activity and quits the game.
 */
package com.telveno.wineleven;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public class BDInitActivity extends Activity {

    /**
     * 百度游戏SDK启动Activity，初始化成功后进入闪屏页。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBDGameSDK();
    }

    private void initBDGameSDK() {
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(BDConfig.APP_ID);
        mBDGameSDKSetting.setAppKey(BDConfig.APP_KEY);
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        // The activity shows no content of its own and does nothing more until this callback
        // arrives.
        BDGameSDK.init(this, mBDGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {

                    // 初始化成功。
                    case 0: {
                        Util.toast(getApplicationContext(), "SDK初始化成功");
                        Intent intent = new Intent(BDInitActivity.this, SplashActivity.class);
                        startActivity(intent);
                        // Finishing removes this start-up activity, so Back from the splash screen
                        // does not return to it.
                        finish();
                    }
                    break;

                    // 初始化失败，退出游戏。
                    default: {
                        Util.toast(getApplicationContext(), "启动失败");
                        finish();
                        // Any non-zero code, not only one specific error, is treated as a fatal
                        // start-up failure.
                        Util.quitGame();
                    } break;

                }
            }
        });
    }

}
