/*
 * Application class that sets up multidex and calls the game SDK's application hook in
 * attachBaseContext. In onCreate it creates the UmengPush helper and starts crash reporting with
 * the release app ID, BUG_DEBUG and the BUG_CHANNEL channel.
 */
package com.telveno.wineleven;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.telveno.wineleven.upush.UmengPush;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.CrashReport.UserStrategy;

import java.lang.reflect.Method;

public class WeApplication extends MultiDexApplication {
	private UmengPush mUmengPush = null;

	public static final boolean BUG_DEBUG = false;
	public static final String BUG_DEBUG_APPID = "YOUR_BUGLY_DEBUG_APPID";
	public static final String BUG_RELEASE_APPID = "YOUR_BUGLY_RELEASE_APPID";
	public static final String BUG_CHANNEL = "LE_BAIDU";

	@Override
	public void onCreate() {
		super.onCreate();
		
		mUmengPush = new UmengPush(this);

		Context context = getApplicationContext();
		UserStrategy strategy = new UserStrategy(context);
		strategy.setAppChannel(BUG_CHANNEL);

		CrashReport.initCrashReport(context, BUG_RELEASE_APPID, BUG_DEBUG, strategy);
	}
	
	public UmengPush getUmengPushInstance()
	{
		// Creates the helper here, with the application context, only if onCreate has not set it
		// yet.
		if(mUmengPush == null)
		{
			mUmengPush = new UmengPush(getApplicationContext());
		}
		
		return mUmengPush;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run before the reflective lookup, since the SDK class may sit in a
		// secondary dex file.
		MultiDex.install(this);
		try {
			// The class is looked up by name, so any failure, including a missing class or method,
			// is printed and ignored and start-up continues.
			Class<?> sdkClass = Class.forName("com.baidu.gamesdk.BDGameSDK");
			// 通过反射，获取static修饰的初始化方法，并invoke方法。
			Method method = sdkClass.getMethod("initApplication", Application.class);
			method.invoke(null, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
