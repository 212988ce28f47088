/*
 * Hosts the Cocos2d-x game as an Android activity and links its native code to BDGameSDK login,
 * payment and floating window, push tags, system dialogs and an in-app package update. Each
 * private static entry point builds a Message and posts it to the static handler created in
 * onCreate. The handler's switch does the UI or SDK work and often answers through one of the
 * native methods declared here. The update path runs from cdnUpdate through a confirm dialog,
 * permission and network checks and DownloadService, then onProgress, onSuccess or onFail, and
 * ends by installing either the downloaded file or a patched package. Static fields share the
 * current activity, handler, progress dialog and notification across these steps, so the entry
 * points need onCreate to have run first.
 */
package com.telveno.wineleven;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.cyletix.utils.ApkUtils;
import com.cyletix.utils.AsyncTaskListener;
import com.telveno.wineleven.baidu.R;
import com.telveno.wineleven.download.BringToFrontReceiver;
import com.telveno.wineleven.download.Constants;
import com.telveno.wineleven.download.DownloadReceiver;
import com.telveno.wineleven.download.DownloadService;
import com.telveno.wineleven.download.UpdateParams;
import com.telveno.wineleven.update.PatchApkTask;
import com.telveno.wineleven.upush.UmengPush;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WinEleven extends Cocos2dxActivity {
	/**
	 * Set to the activity in onCreate. getContext, getNetWorkStatus and the update code use it, so
	 * it always points at the most recently created instance.
	 */
	public static Context STATIC_REF = null;
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	/**
	 * Message codes read by the handler switch in onCreate; each static entry point below posts
	 * one of them.
	 */
	private static final int HANDLER_MSG_LOGIN = 1;
	private static final int HANDLER_MSG_BUYITEM = 2;
	private static final int HANDLER_MSG_PLAYVIDEO = 3;
	private static final int HANDLER_MSG_APPINFO = 4;
	private static final int HANDLER_MSG_UPDATE = 5;
	private static final int HANDLER_MSG_TOAST = 6;
	private static final int HANDLER_MSG_UPDATE_UMENG = 7;
	private static final int HANDLER_MSG_NOTICE = 8;
	private static final int HANDLER_MSG_QUITGAME = 9;
	private static final int HANDLER_MSG_SWITCHUSER = 10;
	private static final int HANDLER_MSG_SDKUPDATE = 11;
	private static final int HANDLER_MSG_GETDEVICEID = 12;
	private static final int HANDLER_MSG_UM_ADDTAG = 13;
	private static final int HANDLER_MSG_UM_ADDALIAS = 14;
	private static final int HANDLER_MSG_UM_DELETETAG = 15;
	private static final int HANDLER_MSG_UM_REMOVEALIAS = 16;
	private static final int HANDLER_MSG_SHOWWEBVIEW = 17;
	private static final int HANDLER_MSG_HIDE_FLOAT = 18;
	private static final int HANDLER_MSG_SHOW_FLOAT = 19;
	private static final int HANDLER_MSG_UPLOADDEVICEID = 20;
	private static final int HANDLER_MSG_SHOWWEBVIEWWITHBROWSER = 21;
	
	private static final int HANDLER_MSG_CLIPBOARD = 22;
	
	/**
	 * Codes posted by the package update path: the download confirm dialog, the final dialog text
	 * and the patch failure.
	 */
	private static final int HANDLER_MSG_CDN_UPDATE = 100;
	private static final int HANDLER_MSG_INSTALL = 101;
	private static final int HANDLER_MSG_COMBINE_FAILED = 102;
	
	/**
	 * Arguments for onReLogin: DEFAULT after a failed account switch or an expired session,
	 * SWITCHUSER when the floating window logs in a different uid.
	 */
	private static final int LOGIN_TYPE_DEFAULT = 0;
	private static final int LOGIN_TYPE_SWITCHUSER = 1;
	
	/**
	 * Assigned in onCreate and null before that, so a static entry point called earlier throws
	 * NullPointerException at sendMessage.
	 */
	private static Handler handler = null;
	/**
	 * Delta flag parsed by the last cdnUpdate call. onSuccess treats 1 as a patch to merge into
	 * the installed package and any other value as a full package to install.
	 */
	private static int m_delta = 0;
	static WinEleven instance;
	/**
	 * Uid from the last successful login or account switch. It is sent as the CP uid of each
	 * payment order and compared against the SDK uid to detect a real account change.
	 */
	protected static String mBDUid = "";

	/**
	 * Static so that onResume of a later instance can show the same dialog again while
	 * DownloadService still runs.
	 */
	private static ProgressDialog mpCdnDialog = null;
	/**
	 * Built only in setNotification, which runs only below API 24. On newer systems both stay
	 * null, and the code that checks them skips the download notifications.
	 */
	private static Notification.Builder mBuilder = null;
	private static NotificationManager mNm = null;
	
	static {
		// The native methods declared in this class are resolved from these libraries, so both
		// must load before any native call.
		System.loadLibrary("ApkPatchLibrary");
		System.loadLibrary("cocos2dcpp");
	}
	
	private DownloadManager dm;
 	private Cocos2dxGLSurfaceView m_glSurfaceView;
    DownloadReceiver receiver;
    File updateFile = null;
    
	private ProgressDialog mpDialog = null;
	/**
	 * Whole-unit price of the pending order. The BUYITEM case sets it from cents, and it is
	 * cleared after the success callback reports it.
	 */
	private int mBdPayPrice = 0;
	/**
	 * Created once in umengPushInit and used by the tag and alias cases of the handler.
	 */
	private UmengPush mUmengPush = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status and navigation bars on the decor view before the game view exists;
		// hideSystemUI later applies the immersive flags to the GL view.
		hideStateVirtualBar();
		MobClickCppHelper.init(this);
        STATIC_REF = this;
        instance = this;
        
        // The receiver is created first and then registered for the download progress, success and
        // failure actions; onDestroy unregisters it.
        initReceiver();
        registerDownloadReceive();
        
        umengPushInit();
        
        
        Util.createCompanyDir();
        // Registers the account-switch and session-expiry listeners and requests announcement
        // info, all before any login request can arrive.
        initBDListener();
        
        // Created on the thread running onCreate, the main thread, so every case below runs on the
        // UI thread no matter which thread posted the message.
        handler = new Handler() {
			public void handleMessage(Message msg) {
				Log.d(TAG, "handleMessage: " + msg.what);
				switch(msg.what) {
				case HANDLER_MSG_SWITCHUSER:
				{
					doSwitchUser();
				}
					break;
					
				case HANDLER_MSG_BUYITEM:
				{
					// Converts the order total from cents to whole units with truncation. An order
					// built by baiduPay with priceStr "6" carries 600 cents, which gives
					// mBdPayPrice 6.
					PayOrderInfo poInfo = (PayOrderInfo)msg.obj;
					mBdPayPrice = (int) poInfo.getTotalPriceCent();
					Log.e("--buyitem----Price-------:", "" + mBdPayPrice);
					mBdPayPrice = (int)(mBdPayPrice * 0.01);
					doBaiduPay(poInfo);
				}
					break;
				case HANDLER_MSG_LOGIN:
					doBaiduLogin();
					break;
					
				case HANDLER_MSG_APPINFO:
				{
					// Any exception from the version, channel or MD5 lookup is only printed, and
					// getAppInfoResp is then never called.
					try {
						String verName = getVersionName();
						int channelId = Channel.getChannelId(getContext());
						String md5 = Util.getFileMd5(getContext());
						Log.d(TAG, "app version: " + verName + ",channelId=" + channelId +",md5=" + md5);
						getAppInfoResp(channelId, verName, md5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
					
				case HANDLER_MSG_UPDATE:
				{
					// Non-cancelable, so one button must be chosen. Confirm opens the URL in an
					// external viewer, closes the floating view and ends the activity. Exit also
					// calls native quitGame first.
					String url = (String)msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());  
					builder.setTitle("版本升级");  
					builder.setMessage("检测到新版本，是否下载?");  
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i(TAG, "下载apk,更新");
				            
				            Uri uri = Uri.parse(url);  
				            Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				            startActivity(intent);
				            closeBDSDK();
				            finish();
				    		Util.quitGame();
						}
					});
					builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				            closeBDSDK();
				            quitGame();
				        	finish();
				    		Util.quitGame();
						}
					});
					
					builder.create().show();
				}
					break;
					
				case HANDLER_MSG_TOAST:
				{
					String content = (String)msg.obj;
					Util.toast(WinEleven.this, content);
				}
					break;
					
				// Shutdown notice. Its only button closes the floating view and quits through
				// Util.quitGame.
				case HANDLER_MSG_NOTICE:
				{
					String desc = (String)msg.obj;
					AlertDialog.Builder builderGG = new AlertDialog.Builder(getContext());  
					builderGG.setTitle("停服公告");  
					builderGG.setMessage(desc);  
					builderGG.setCancelable(false);  
					builderGG.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				            closeBDSDK();
				    		Util.quitGame();
						}
					});
					
					builderGG.create().show();
				}
					break;
					
				case HANDLER_MSG_QUITGAME:
				{
					String text = (String)msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("退出");
					builder.setMessage(text);
					builder.setCancelable(false);
					builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							closeBDSDK();
				    		Util.quitGame();
						}
						});
					builder.create().show();
					
				}	
					break;
				
				// Unlike the other exit dialogs, this button does not close the floating view
				// before quitting.
				case HANDLER_MSG_SDKUPDATE:
				{
					String desc = (String)msg.obj;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());  
					builder.setTitle("提示");  
					builder.setMessage(desc);  
					builder.setCancelable(false);
					builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
				            
				    		Util.quitGame();
						}
					});
					
					builder.create().show();
					
					
				}
					break;
					
				// The two device-id cases read the same value and differ only in which native
				// callback receives it.
				case HANDLER_MSG_GETDEVICEID:
				{
					String deviceId = Util.getDeviceInfo(WinEleven.this);
                    Log.d(TAG, "deviceId---------: " + deviceId);
						
					getDeviceIdResp(deviceId);
				}
					break;
					
				case HANDLER_MSG_UPLOADDEVICEID:
					{
						String deviceId = Util.getDeviceInfo(WinEleven.this);
						Log.d(TAG, "deviceId---------: " + deviceId);
						
						uploadDeviceIdResp(deviceId);
					}
					break;
					
				case HANDLER_MSG_UM_ADDTAG:
					{
						String tags = (String)msg.obj;
						mUmengPush.addTag(tags);
					}
					break;
				case HANDLER_MSG_UM_ADDALIAS:
				{
					// Alias and type arrive joined by a comma from upushAddAlias. The string is
					// split at every comma and the first two pieces are used, so "a,b" gives alias
					// "a" and type "b". A string with no comma is dropped.
					String str = (String)msg.obj;
					String[] spStr = str.split(",");
					if(spStr == null || spStr.length < 2)
					    break;
					mUmengPush.addAlias(spStr[0], spStr[1]);
					break;
				}
				case HANDLER_MSG_UM_DELETETAG:
				{
					String tags = (String)msg.obj;
					mUmengPush.removeTag(tags);
				}
					break;
				case HANDLER_MSG_UM_REMOVEALIAS:
					break;
					
				case HANDLER_MSG_CLIPBOARD:
					{
						// Puts the text on the system clipboard as plain text under a fixed label.
						String url_toCopy = (String)msg.obj;
						ClipboardManager mClipboardManager= (ClipboardManager) WinEleven.this.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData mClipData = ClipData.newPlainText("Label", url_toCopy);
						mClipboardManager.setPrimaryClip(mClipData);
					}
					break;
					
				case HANDLER_MSG_SHOWWEBVIEW:
				{
					String url_ = (String)msg.obj;
					PopUtils popUtil = new PopUtils(WinEleven.this);
					popUtil.showWebView(url_);
				}
				    break;
				    
				case HANDLER_MSG_SHOWWEBVIEWWITHBROWSER:
				{
					String url_ = (String)msg.obj;
					showWebWithBrowser(url_);
				}
					break;
					
				    
				case HANDLER_MSG_HIDE_FLOAT:
				{
					hideFloatWindow();
				}
					break;
					
				case HANDLER_MSG_SHOW_FLOAT:
				{
					showFloatWindow();
				}
					break;
				   
				case HANDLER_MSG_CDN_UPDATE:
				{
					// Unpacks the parameters that cdnUpdate parsed; the thread count is already an
					// int here.
					UpdateParams up = (UpdateParams) msg.obj;
					String url_ = up.getUrl();
					String updateDesc = up.getUpdateDesc();
					String updatesize = up.getUpdatesize();
					
					showCdnDownloadConfirmDialog(url_, updateDesc, updatesize, up.getThreadNum());
				}
					break;
					
				case HANDLER_MSG_INSTALL:
				{
					// Sent by updateCdnDialogMessage. It fills the bar to 100 and replaces the
					// dialog text, but only when a progress dialog exists.
					String data = (String)msg.obj;
					
			    	if (mpCdnDialog != null) {
			    		mpCdnDialog.setProgress(100);
			    		mpCdnDialog.setMessage(data);
			    	}
				}
				break;
					
				case HANDLER_MSG_COMBINE_FAILED:
				{
					showCombineFailedDialog();
				}
				break;
				
				}
			}
		};
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		BDGameSDK.onResume(this);
		
        // An instance means a download is still running, for example after returning from the
        // background. The progress dialog is rebuilt, which resets it to 0, and is then set to the
        // service's current progress.
        if (DownloadService.getInstance() != null) {
        	showCdnDownloadProgress();
        	
        	// 进度条显示之前下载完成时的进度
        	int progress = DownloadService.getInstance().getProgress();
        	onProgress(progress);
        }
        
        // Removes notification id 1, which setNotification posts while the app is in the
        // background; mNm is only set below API 24.
        if (mNm != null) {
        	mNm.cancel(1);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BDGameSDK.onPause(this);
		
        // While a download runs, going to the background posts a progress notification, and
        // onResume removes it again.
        if (DownloadService.getInstance() != null) {
        	setNotification();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the floating view and unregisters the download receiver that onCreate registered.
		closeBDSDK();
		
	    unRegisterDownloadReceive();
	}
	
	public static Context getContext() {
		return STATIC_REF;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
		m_glSurfaceView = glSurfaceView;
		// Must run after m_glSurfaceView is assigned, because hideSystemUI dereferences it.
		hideSystemUI();
		return glSurfaceView;
	}
	
	
	
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the flags each time focus returns, for example after a dialog closes, so the
        // bars stay hidden.
        if(hasFocus)
        {
        	hideSystemUI();
        }
    }
 
   /**
    * Sticky immersive mode: the bars stay hidden and show only briefly after a swipe. The layout
    * flags keep the view sized as if the bars were hidden.
    */
   private void hideSystemUI() {

            m_glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


    }
   
   
   
   private void hideStateVirtualBar() {
       View decorView = getWindow().getDecorView();
       // These flags are applied only from KitKat on.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
           View.SYSTEM_UI_FLAG_FULLSCREEN;
           decorView.setSystemUiVisibility(uiOptions);
       }
   }
	
	private void umengPushInit() {
		// Repeat calls reuse the existing UmengPush, but init runs every time.
		if(mUmengPush == null)
		    mUmengPush = new UmengPush(getApplicationContext());
		
		mUmengPush.init();
	}
	
	//cdn更新：url:下载地址,updateDesc:更新描述, updateSize:更新文件大小, threadNum:线程数
		private static void cdnUpdate(String _delta, String url, String updateDesc, String updateSize, String threadNum)
		{
			// Both numeric arguments go through Integer.parseInt, so a non-numeric threadNum or
			// delta throws NumberFormatException and no message is posted. The delta is also kept
			// in m_delta so that onSuccess can read it after the download ends.
			Log.i(TAG, "CheckUpdate:" + url + ",updateDesc:" + updateDesc + ",updateSize=" + updateSize + ",threadNum:" + threadNum + ",delta=" + _delta);
	        Message msg = new Message();
			UpdateParams up = new UpdateParams();
			up.setUrl(url);
			up.setUpdateDesc(updateDesc);
			up.setThreadNum(Integer.parseInt(threadNum));
			up.setUpdatesize(updateSize);
			up.setDelta(Integer.parseInt(_delta));
			m_delta = Integer.parseInt(_delta);
			msg.obj = up;
			msg.what = HANDLER_MSG_CDN_UPDATE;
	      
	        handler.sendMessage(msg);
	    
		}
		
		
      //百度登陆,回调该方法  
      public static native void onGetBaiduUserInfo(String uid, String accessToken, String verCode);
      //异地登陆
      public static native void onReLogin(int loginType);
      // 百度登陆按钮显示
      public static native void onShowLoginBt();
      //百度支付回调
      public static native void onBaiduPayResult(int payStatus);
      // 视频播放结束事件
      public static native void onVideoEnd();
      //升级完成，进入更新
      public static native void onUpdateResult(int result);
      //获取客户端包md5
      public static native void onGetMyMd5(String md5);
      //获取获取客户端包info
      public static native void getAppInfoResp(int channid, String versionname, String md5);
      //获取deviceid
      public static native void getDeviceIdResp(String deviceid);
      
      //上传deviceid返回的结果
      public static native void uploadDeviceIdResp(String deviceid);
      
      //结束游戏，做一些游戏收尾工作
      public static native void quitGame();
      
		//渠道包登陆
		private static void baiduLogin() {
			// Login goes through the handler so that BDGameSDK.login is called on the UI thread.
			// The result comes back through onGetBaiduUserInfo or onShowLoginBt.
			Log.d(TAG, "baiduLogin");
			Message msg = new Message();
			msg.what = HANDLER_MSG_LOGIN;
			handler.sendMessage(msg);
		}
		
		/**
		 * The SWITCHUSER case resends the current login to native code only when the SDK reports a
		 * logged-in user.
		 */
		private static void bdSwithUser() {
			Log.d(TAG, "doSwithUser");
			Message msg = new Message();
			msg.what = HANDLER_MSG_SWITCHUSER;
			handler.sendMessage(msg);
		}
		//渠道支付
		private static void baiduPay(String cpOrderId, String priceStr, String serverId, int type) {
			// Any type outside 1..2 becomes 1. priceStr must hold a whole number of units: "30"
			// with type 2 names the product "传奇30元礼包" and sets 3000 cents. A non-numeric price
			// throws NumberFormatException before anything is posted.
			Log.d(TAG, "baiduPay");
			if(type < 1 || type > 2)
				type = 1;
			Message msg = new Message();
			msg.what = HANDLER_MSG_BUYITEM;
			PayOrderInfo poInfo = new PayOrderInfo();
            if(type == 1)
        	    poInfo.setProductName("钻石");  //钻石
            else if(type == 2)
            	poInfo.setProductName(String.format("传奇%d元礼包", Integer.parseInt(priceStr)));
            
            // The server id travels as extra info and the stored uid as the CP uid; the ratio is
            // fixed at 1.
            poInfo.setCooperatorOrderSerial(cpOrderId);  //订单Id
            poInfo.setTotalPriceCent(Integer.parseInt(priceStr) * 100);    //钱数
            poInfo.setRatio(1);
            poInfo.setExtInfo(serverId);  //额外信息
            poInfo.setCpUid(mBDUid);
            msg.obj = poInfo;
			handler.sendMessage(msg);
		}
		
		/**
		 * The clipboard is written in the handler, on the UI thread.
		 */
		private static void copyStrToClipBoard(String str) {
			Message msg = new Message();
			msg.what = HANDLER_MSG_CLIPBOARD;
			msg.obj = str;
			handler.sendMessage(msg);
			
		}
	
		//播放视频
		private static void playVideo() {
			Log.d(TAG, "playVideo");
			Message msg = new Message();
			msg.what = HANDLER_MSG_PLAYVIDEO;
			handler.sendMessage(msg);
		}
	
		//更新新包
		private static void onNewVersion(String url) {
			// Posts the URL for the full-package update dialog, whose buttons both end the game.
			Log.d(TAG, "onNewVersion,url="+url);
			Message msg = new Message();
			msg.what = HANDLER_MSG_UPDATE;
			msg.obj = url;
			handler.sendMessage(msg);
		}
		
		//获取apk信息
		private static void getAppInfo() {
			// The answer arrives later through getAppInfoResp with the channel id, version name
			// and MD5.
			Log.d(TAG, "getVersion");
			Message msg = new Message();
			msg.what = HANDLER_MSG_APPINFO;
			handler.sendMessage(msg);
		}
        
		/**
		 * The device id is not returned here; it is delivered later through getDeviceIdResp.
		 */
		private static void getDeviceId_2() {
			Log.d(TAG, "getDeviceID");
			Message msg = new Message();
			msg.what = HANDLER_MSG_GETDEVICEID;
			handler.sendMessage(msg);
		}
		
		private static void uploadDeviceID() {
			Log.d(TAG, "uploadDeviceID");
			Message msg = new Message();
			msg.what = HANDLER_MSG_UPLOADDEVICEID;
			handler.sendMessage(msg);
		}
		
		/**
		 * Posted to the handler so that the SDK float view calls run on the UI thread.
		 */
		private static void hideFloat() {
			Log.d(TAG, "hideFloat");
			Message msg = new Message();
			msg.what = HANDLER_MSG_HIDE_FLOAT;
			handler.sendMessage(msg);
		}
		
		private static void showFloat() {
			Log.d(TAG, "showFloat");
			Message msg = new Message();
			msg.what = HANDLER_MSG_SHOW_FLOAT;
			handler.sendMessage(msg);
		}
		
		//友盟检查更新
		private static void UmengCheckUpdate() {
			Message msg = new Message();
			msg.what = HANDLER_MSG_UPDATE_UMENG;
			handler.sendMessage(msg);
		}
		
		//toast
		private static void toast(String content) {
			// The content is shown with Util.toast on the UI thread.
			Log.d(TAG, "toast");
			
			Message msg = new Message();
			msg.what = HANDLER_MSG_TOAST;
			msg.obj = content;
			handler.sendMessage(msg);
		}
		
		//显示停服公告
		private static void serverDown(String desc) {
			// Shows a non-cancelable notice whose only button exits the game.
			Log.d(TAG, "serverDown:" + desc);
			Message msg = new Message();
			msg.what = HANDLER_MSG_NOTICE;
			msg.obj = desc;
			handler.sendMessage(msg);
			
		}
		//sdk公告，或者更新该sdk
		private static void sdkAppUpdate(String desc) {
			Log.d(TAG, "sdkAppUpdate:" + desc);
			Message msg = new Message();
			msg.what = HANDLER_MSG_SDKUPDATE;
			msg.obj = desc;
			handler.sendMessage(msg);
		}
		
		/**
		 * Tags are passed unchanged to UmengPush on the UI thread.
		 */
		private static void upushAddTags(String tags) {
			Log.d(TAG, "upushAddTags:" + tags);
			Message msg = new Message();
			msg.what = HANDLER_MSG_UM_ADDTAG;
			msg.obj = tags;
			handler.sendMessage(msg);
		}
		
		private static void upushDeleteTags(String tags) {
			Log.d(TAG, "upushDeleteTags:" + tags);
			Message msg = new Message();
			msg.what = HANDLER_MSG_UM_DELETETAG;
			msg.obj = tags;
			handler.sendMessage(msg);
		}
		
		private static void upushAddAlias(String alias, String aliasType) {
			Log.d(TAG, "upushAddAlias:" + alias + "===" + aliasType);
			Message msg = new Message();
			msg.what = HANDLER_MSG_UM_ADDALIAS;
			// Joined with a comma; the ADDALIAS case splits them again.
			msg.obj = alias + "," + aliasType;
			handler.sendMessage(msg);
		}
		
		/**
		 * Opens an in-app web view through PopUtils. showWebViewWithBrowser instead hands the URL
		 * to an external ACTION_VIEW activity.
		 */
		private static void showWebView(String url) {
			Log.d(TAG, "showWebView:" + url);
			Message msg = new Message();
			msg.what = HANDLER_MSG_SHOWWEBVIEW;
			msg.obj = url;
			handler.sendMessage(msg);
		}
		
		private static void showWebViewWithBrowser(String url) {
			Log.d(TAG, "showWebViewWithBrowser:" + url);
			Message msg = new Message();
			msg.what = HANDLER_MSG_SHOWWEBVIEWWITHBROWSER;
			msg.obj = url;
			handler.sendMessage(msg);
		}
		
		/* 0:无网络,1:手机网,2:wifi*/
		private static int getNetWorkStatus()
		{
		
			// Wifi gives 2 and mobile gives 1. No network, an unavailable one, or any other type
			// such as ethernet gives 0. STATIC_REF must already be set.
			ConnectivityManager manager = (ConnectivityManager) STATIC_REF.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			
			int res = 0;
			
			if (networkInfo != null && networkInfo.isAvailable()) {
				// 当前有可用网络
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					res = 2;
				}
				else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					res = 1;
				}
			} else {
				res = 0;
				// 当前无可用网络
			}
			
			return res;
		
		}
		
		private static int getBattery()
		{
			return 100;
		}
		
		/**
		 * Wall-clock milliseconds since the epoch.
		 */
		private static long getNow() {
			return System.currentTimeMillis();
		}
		
		/**
		 * Reads the static instance, so it needs onCreate to have run.
		 */
		private static String getDeviceIdStr() {
			return Util.getDeviceInfo(instance);
		}
		
		private static String getCompanyDir() {
			return Util.getCompanyDir();
		}
		
		private static String getPhoneModel() {
			return Util.getPhoneModel();
		}

		/**
		 * Shows a non-cancelable dialog with the given text. Its only button closes the floating
		 * view and quits.
		 */
		private static void javaQuitGame(String text) {
			Log.d(TAG, "javaQuitGame:" + text);
			Message msg = new Message();
			msg.what = HANDLER_MSG_QUITGAME;
			msg.obj = text;
			handler.sendMessage(msg);
		}
		
		/**
		 * If no activity handles the URL, startActivity throws ActivityNotFoundException, which is
		 * not caught here.
		 */
		private void showWebWithBrowser(String url) {	
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
			
		}
		
		
		private String getVersionName() {
			PackageManager packageManager = getPackageManager();
			// Stays empty when the package lookup fails, so getAppInfoResp can receive "".
			String s = "";
	        try
	        {
	            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
	            s = packInfo.versionName;
	        }
	        catch(PackageManager.NameNotFoundException e)
	        {}
	        return s;
		}
		
		
			private void initBDListener() {
				setSuspendWindowChangeAccountListener();
				setSessionInvalidListener();
				
				BDGameSDK.getAnnouncementInfo(this);
				
				
		    }
			
			private void setSuspendWindowChangeAccountListener(){
				// 悬浮窗切换账号监听
				BDGameSDK.setSuspendWindowChangeAccountListener(this, new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						// Code -21 shows a failure toast and asks native code for a default
						// re-login. Code 0 triggers a switch re-login only when the SDK uid is
						// non-null and differs from mBDUid, so switching back to the same account
						// does nothing. Other codes are ignored.
						switch(resultCode){
						case -21:
							Util.toast(WinEleven.this, "切换账号失败");
							onReLogin(LOGIN_TYPE_DEFAULT);
							
							break;
						case 0 :
							
							String uid = BDGameSDK.getLoginUid();
							if(uid != null && !mBDUid.equals(uid))
							{
								mBDUid = uid;
								onReLogin(LOGIN_TYPE_SWITCHUSER);
							}
							break;
						}
					}
				});
			}
			
			/**
			 * Reads the uid, token and version code, and sends them only when the SDK says a user
			 * is logged in; otherwise nothing is sent.
			 */
			private void doSwitchUser() {
				String uid = BDGameSDK.getLoginUid();
				String token = BDGameSDK.getLoginAccessToken();
				String code = "" + getAppVerCode();
				if(BDGameSDK.isLogined())
				    onGetBaiduUserInfo(uid, token ,code);

			}
			
			private void setSessionInvalidListener(){
			    BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			        @Override
			        public void onResponse(int resultCode, String resultDesc, Void extraData) {
			            // Only result 0 triggers a default re-login; other codes are ignored.
			            if (resultCode == 0) {
			                Log.e(TAG, "=====================================会话失效，开发者需要重新登录或者重启游戏===================================");
			                onReLogin(LOGIN_TYPE_DEFAULT);
			            }
			        }
			    });
			}
			
			
			/**
			 * Makes the same call as hideFloatWindow; closeBDSDK is the one used on the exit
			 * paths.
			 */
			private void closeBDSDK() {
				BDGameSDK.closeFloatView(this);
			}
			
			void showFloatWindow() {
				Log.d(TAG, "showFloatWindow");
				BDGameSDK.showFloatView(this);
			}
			
			void hideFloatWindow() {
				Log.d(TAG, "hideFloatWindow");
				BDGameSDK.closeFloatView(this);
			}
			
			/**
			 * On code 0 the user info is read inside the authentication-state callback, whatever
			 * that callback's result code. It is stored in mBDUid, and if the user is still logged
			 * in it is sent to native code and the floating view is shown. Every other code,
			 * including -20, makes native code show its login button.
			 */
			private void doBaiduLogin() {
	        	BDGameSDK.login(this, new IResponse<Void>() {
	        	    @Override
	        	    public void onResponse(int resultCode, String resultDesc, Void extraData) {
	        	        Log.d("login", "this resultCode is " + resultCode);
	        	        switch (resultCode) {  // 根据resultCode判断执行结果，进一步操作
	        	            case 0:
	        	            	// 登录成功，查询认证状态后回传uid和token
	        	                BDGameSDK.queryLoginUserAuthenticateState(getApplicationContext(),
	        	                        new IResponse<Integer>() {
	        	                            @Override
	        	                            public void onResponse(int resultCode, String resultDesc,
	        	                                                   Integer extraData) {
	        	                                String uid = BDGameSDK.getLoginUid();
	        	                                String token = BDGameSDK.getLoginAccessToken();
	        	                                String code = "" + getAppVerCode();
	        	                                mBDUid = uid;
	        	                                if(BDGameSDK.isLogined()) {
		        	                                onGetBaiduUserInfo(uid, token ,code);
		        	                                BDGameSDK.showFloatView(WinEleven.this);
	        	                                }
	        	                            }
	        	                        });
	        	                break;
	        	            case -20:
	        	            	onShowLoginBt();
	        	                break;
	        	            default:
	        	            	onShowLoginBt();
	        	        }
	        	    }

	        	});
	        	
			}

			private void doBaiduPay(PayOrderInfo payOrderInfo) {
		        // A null order does nothing, and no result is reported.
		        if (payOrderInfo != null) {

		            BDGameSDK.pay(this, payOrderInfo, null, new IResponse<PayOrderInfo>() {
		                @Override
		                public void onResponse(int resultCode, String resultDesc,
		                                       PayOrderInfo extraData) {

		                    switch (resultCode){  // 根据resultCode判断支付结果，完成下一步操作。
		                        case 0:
		                        	// Result 0 reports the whole-unit price through
		                        	// onBaiduPayResult and then clears it, so a second success
		                        	// callback for the same order reports nothing. Other codes
		                        	// leave mBdPayPrice set until the next BUYITEM overwrites it.
		                        	if(mBdPayPrice > 0)
		                        	{
		                        		
		                        		onBaiduPayResult(mBdPayPrice);
		                        		mBdPayPrice = 0;
		                        		
		                        	}
		                        	break;
		                        case -31:
		                        	break;
		                        default:
		                            break;
		                    }
		                }
		            });
		        }
		    }
			
			/**
			 * Shown on a Back press when no SDK user is logged in; both buttons go to the shared
			 * listener.
			 */
			private void showQuitDialog()
			{
				AlertDialog isExit = new AlertDialog.Builder(this).create();
				// 对话框标题
				isExit.setTitle("系统提示");
				// 对话框消息
				isExit.setMessage("确定要退出游戏吗?");
				isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
				isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);

				// 显示对话框
				isExit.show();
			}

			/**
			 * Shared by the quit, combine-failed and download-failed dialogs. The positive button
			 * closes the floating view, lets native code clean up, finishes the activity and
			 * quits. The negative button only dismisses the dialog.
			 */
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case AlertDialog.BUTTON_POSITIVE:
							closeBDSDK();
							quitGame();
							finish();
							Util.quitGame();
							
							break;
						case AlertDialog.BUTTON_NEGATIVE:
							// 取消按钮退出对话框
							break;
						default:
							break;
					}
				}
			};
			
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				Log.d(TAG, ",keyEvent=" + event);
				// Only the key-down of Back is handled, so one press opens one exit dialog.
				// Logged-in users get the SDK exit flow, whose callback quits fully; everyone else
				// gets showQuitDialog. The event is still passed to super in both cases.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					
					if (BDGameSDK.isLogined()) {
						BDGameSDK.gameExit(this, new OnGameExitListener() {

                            @Override
                            public void onGameExit() {  // 游戏退出回调接口
                            	closeBDSDK();
                            	quitGame();
                            	finish();
                            	Util.quitGame();
                            }
                        });
                    }
					else {
					    showQuitDialog();
					}
				}
				
				return super.dispatchKeyEvent(event);
			}
			
			/**
			 * Returns 0 if the lookup fails. The value is sent as a decimal string along with the
			 * login info.
			 */
			private int getAppVerCode()
			{
				  PackageManager pm;
				  PackageInfo pinfo = null;
				
				  int verCode = 0;
				  try
				  {
				   pm = getPackageManager();
				   pinfo = pm.getPackageInfo(getPackageName(),
				     PackageManager.GET_CONFIGURATIONS);
				   verCode = pinfo.versionCode;
				   
				  } catch (PackageManager.NameNotFoundException e)
				  {
				   e.printStackTrace();
				  }
				  
				  return verCode;
			}
			
			/**
			 * Returns "WIFI" or "MOBILE", or "" when not connected or on another type. downloadApk
			 * treats anything but "WIFI" as needing confirmation.
			 */
			public String getNetworkType() {
		        String strNetworkType = "";
		 
		        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		        if (cm != null) {
		            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		            if (networkInfo != null && networkInfo.isConnected()) {
		                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		                    strNetworkType = "WIFI";
		                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		                    strNetworkType = "MOBILE";
		                }
		            }
		        }
		 
		        return strNetworkType;
		    }
		
		private void initReceiver() {
			receiver = new DownloadReceiver();
		}
		
		/**
		 * Covers the three download actions. The receiver is non-null here because initReceiver
		 * runs just before this in onCreate.
		 */
		private void registerDownloadReceive() {
			if (receiver != null) {
				IntentFilter filter = new IntentFilter();
	             filter.addAction(Constants.ACTION_DOWNLOAD_PROGRESS);
	             filter.addAction(Constants.ACTION_DOWNLOAD_SUCCESS);
	             filter.addAction(Constants.ACTION_DOWNLOAD_FAIL);

	             registerReceiver(receiver, filter);
			}
		}
		
		private void unRegisterDownloadReceive() {
			 if (receiver != null) {
		           unregisterReceiver(receiver);
		      }
		}
		
		// 确认是否下载
		private void showCdnDownloadConfirmDialog(final String url, final String updateDesc, final String updateSize, final int threadNum) {
			// Non-cancelable confirm dialog; the message shows the size and then the description
			// on separate lines.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("更新大小：" + updateSize + "\r\n更新内容：\r\n" + updateDesc);
			builder.setTitle("检测到新版本");
			builder.setCancelable(false);

			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//检测权限
					PackageManager pm = getPackageManager();  // 获得PackageManager对象
					// Only WRITE_EXTERNAL_STORAGE is checked. Without it, "继续" opens the
					// permission page and shows this confirm dialog again at once, so the check
					// repeats on the next download press. The exit button only calls native
					// quitGame.
					boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									WinEleven.getContext().getPackageName()));

					if (!permission) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle("权限提示");
						builder.setMessage("手机存储权限尚未授权，请开启后重试！");
						builder.setCancelable(false);

						builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Util.jumpToPermissionPage(getContext());
								
								showCdnDownloadConfirmDialog(url, updateDesc, updateSize, threadNum);
							}

						});

						builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								quitGame();
							}
						});

						builder.create().show();
						return;
					}
					
					downloadApk(url, threadNum);
				}
			});
			
			// Declining the update asks native code to quit; the activity itself is not finished
			// here.
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					quitGame();
				}
			});

			builder.create().show();
		}
		
		private void downloadApk(final String url, final int threadNum) {
			
			// On any network other than wifi, including none, the user must confirm before the
			// download starts.
			if (!getNetworkType().equals("WIFI"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您现在使用的是非WIFI网络。您确定要继续下载么？");
				builder.setTitle("警告");
				builder.setCancelable(false);

				builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownloadApk(url, threadNum);
					}
				});

				builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						quitGame();
					}
				});

				builder.create().show();
			}
			else
				startDownloadApk(url, threadNum);
		}
		
		private void startDownloadApk(String url, int threadNum) {
			
			// A service instance whose flag is not FLAG_INIT counts as a running download, so a
			// second request only shows a toast.
			if (DownloadService.getInstance() != null && DownloadService.getInstance().getFlag() != Constants.FLAG_INIT) {
        		Toast.makeText(this, "已经在下载", Toast.LENGTH_SHORT).show();
        		return;
        	}

			Log.d(TAG, "startService");
			// The service reads flag "start", the url and the thread count "num" from the extras.
			// stopService uses the same service with flag "stop".
			Intent it = new Intent(this, DownloadService.class);
		    it.putExtra("flag", "start");
		    it.putExtra("url", url);
		    it.putExtra("num", threadNum);
		    startService(it);
						    
		    showCdnDownloadProgress();
					
		}
		
		/**
		 * With m_delta 1 the file is a patch: the installed package's source path is found and
		 * combined with it, and installing happens in combineApk's callback. If the package info
		 * can't be read, it only logs and the progress dialog stays. Any other delta means a full
		 * package, which is installed at once; the notification is made clickable for it, the
		 * service is stopped and native quitGame is called.
		 */
		public void onSuccess(String filename) {
			Log.d(TAG, "filename is :" + filename);
			Log.d(TAG, "delta is :" + m_delta);
			
			if (m_delta == 1) {
				PackageInfo pi = ApkUtils.getPackageName(STATIC_REF, this.getApplicationContext().getPackageResourcePath());
				Log.d(TAG, "packname is :" + this.getApplicationContext().getPackageResourcePath());
				if (pi != null) {
					Log.d(TAG, "pi is : not null");
					String path = ApkUtils.getSourceApkPath(STATIC_REF, pi.packageName);
					combineApk(path, filename);
				} else {
					Log.d(TAG, "pi is : null");
				}
				// patch
			} else {
				updateCdnDialogMessage("下载完!请稍候...");
				
				ApkUtils.installApk(STATIC_REF, filename);
				updateNotification(filename);
				
				stopService();
				quitGame();
			}
			
		}
		
		private void combineApk(String apkPath, String patchPath) {
			// PatchApkTask merges the patch file into the installed package. onStart changes the
			// dialog text and onSuccess installs the merged file. onFailed hands over to the
			// handler so the failure dialog appears on the UI thread.
			PatchApkTask pat = new PatchApkTask(apkPath, patchPath, new AsyncTaskListener() {
				
				@Override
				public void onSuccess(String path) {
					Log.d(TAG, "onSuccess");
					ApkUtils.installApk(STATIC_REF, path);
					updateNotification(path);
					stopService();
					quitGame();
				}
				
				@Override
				public void onFailed() {
					Log.d(TAG, "onFailed");
					onCombineFailed();
				}

				@Override
				public void onStart() {
					Log.d(TAG, "onStart");
					updateCdnDialogMessage("下载完成！正在合并安装包，请稍候！");
				}

				
			});
			pat.execute();
		}
		
		/**
		 * Posted rather than called directly, so showCombineFailedDialog always runs on the
		 * handler thread.
		 */
		public void onCombineFailed() {
			Message msg = new Message();
			msg.what = HANDLER_MSG_COMBINE_FAILED;
			handler.sendMessage(msg);
		}
		
		@SuppressLint("NewApi")
		public void showCombineFailedDialog() {
			// Updates notification id 1 when one exists, then replaces the progress dialog with an
			// error dialog whose button quits through the shared listener. The service is stopped
			// in either case.
			if (mNm != null) {
				mBuilder.setContentText("合包失败");
				mNm.notify(1, mBuilder.build());
			}
			
			if (mpCdnDialog != null) {
				mpCdnDialog.dismiss();
				AlertDialog isExit = new AlertDialog.Builder(this).create();
				// 对话框标题
				isExit.setTitle("系统提示");
				// 对话框消息
				isExit.setMessage("解析包出错！");
				isExit.setButton(AlertDialog.BUTTON_POSITIVE, "退出", listener);
				// 显示对话框
				isExit.show();
			}
			
			stopService();
		}
		
		/**
		 * Changes the dialog through the handler, on the UI thread; the INSTALL case also fills
		 * the bar to 100.
		 */
		public void updateCdnDialogMessage(String data) {
			Message msg = new Message();
			msg.what = HANDLER_MSG_INSTALL;
			msg.obj = data;
			handler.sendMessage(msg);
		}
		
		@SuppressLint("NewApi")
		private void updateNotification(String filename) {
			
			if (mBuilder != null) {
				mBuilder.setAutoCancel(true);
				
				Intent apkIntent = new Intent();
				apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				apkIntent.setAction(Intent.ACTION_VIEW);
				apkIntent.setDataAndType(
						Uri.parse("file://" + filename),
						"application/vnd.android.package-archive");
				PendingIntent contextIntent = PendingIntent.getActivity(
						this, 0, apkIntent, 0);
				mBuilder.setContentIntent(contextIntent);

	            mNm.notify(1, mBuilder.build());
			}
			
		}
		
		@SuppressLint("NewApi")
	    public void onProgress(int progress)
	    {
	    	// The dialog and the notification take the same 0..100 value. A value of 42 sets both
	    	// bars to 42 and the text from PROGRESS_TEXT, while 100 or more shows the completed
	    	// text.
	    	if (mpCdnDialog != null) {
		        mpCdnDialog.setProgress(progress);
	    	}

	        if (mBuilder != null) {
	            mBuilder.setProgress(100, progress, false);
	            if (progress < 100)
	            	mBuilder.setContentText(String.format(Constants.PROGRESS_TEXT, progress));
	            else
	            	mBuilder.setContentText("下载完成");
	            
	            mNm.notify(1, mBuilder.build());
	        }

	    }
		
		@SuppressLint("NewApi")
	    public void onFail()
	    {
			// 显示失败通知
			if (mNm != null) {
				// mBuilder is set whenever mNm is, since setNotification assigns both.
				mBuilder.setContentText("下载失败");
				mNm.notify(1, mBuilder.build());
			}
			
			if (mpCdnDialog != null) {
				mpCdnDialog.dismiss();
				
				AlertDialog isExit = new AlertDialog.Builder(this).create();
				// 对话框标题
				isExit.setTitle("系统提示");
				// 对话框消息
				isExit.setMessage("下载失败！");
				isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
				// 显示对话框
				isExit.show();
			}
			
			stopService();
	    }
		
		private void stopService() {
			Log.d(TAG, "stopService");
        	Intent it = new Intent(this, DownloadService.class);
            it.putExtra("flag", "stop");
            startService(it);
		}
		
		private void showCdnDownloadProgress() {
			// Reuses the static dialog if present, but resets its title, message, range and
			// progress to 0 every time. Callers must set the real progress afterwards, as onResume
			// does.
			if (mpCdnDialog == null)
				mpCdnDialog = new ProgressDialog(STATIC_REF);
	        mpCdnDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mpCdnDialog.setTitle("正在下载...");
	        mpCdnDialog.setMessage("如果下载比较慢，您可以点击后台下载。下载完成后，会自动安装");
	        mpCdnDialog.setMax(100);
	        mpCdnDialog.setProgress(0);
	        mpCdnDialog.setCancelable(false);
	        // The neutral button moves the task to the back instead of cancelling; the download
	        // goes on in the service.
	        mpCdnDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "后台下载", new DialogInterface.OnClickListener() {
	        	      @Override
	        	      public void onClick(DialogInterface dialog, int which) {
	        	    	  moveTaskToBack(true);
	        	      }
	        });
	        
	        mpCdnDialog.show();
		}
		
		@SuppressLint("NewApi")
		private void setNotification() {
			
			// 仅在SDK 24以下显示下载进度通知
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
	            mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	            if (mBuilder == null)
	            	mBuilder = new Notification.Builder(this);

	            mBuilder.setProgress(100, 0, false);
	            mBuilder.setSmallIcon(R.drawable.icon);
	            mBuilder.setContentTitle(getString(com.baidu.gamesdk.lib.R.string.app_name));
	            mBuilder.setContentText(String.format(Constants.PROGRESS_TEXT, 0));
	            mBuilder.setAutoCancel(true);
	            Intent resultIntent = new Intent(BringToFrontReceiver.ACTION_BRING_TO_FRONT);
	            PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            mBuilder.setContentIntent(pIntent);

	            mNm.notify(1, mBuilder.build());
	        }
		}
}
