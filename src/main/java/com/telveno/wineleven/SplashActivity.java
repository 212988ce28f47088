/*
 * Forwards straight to WinEleven and finishes itself, so the splash page never stays on the back
 * stack.
 */
package com.telveno.wineleven;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 闪屏页，进入游戏主界面。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WinEleven.class));
        finish();
    }
}
