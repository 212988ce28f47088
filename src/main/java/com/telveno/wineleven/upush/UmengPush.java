/*
 * Wraps the Umeng PushAgent for one context: the constructor installs a message handler that draws
 * custom notifications and builds a register callback, init() starts and enables push, and the tag
 * and alias methods forward to a lazily created UpushTask. Each tag or alias call first fetches a
 * PushAgent if none is held, and only logs when the device is not registered. Registration status
 * is set by init() and read by the callback, so the channel alias is added either in init() when
 * the device is already registered or later in the callback.
 */
package com.telveno.wineleven.upush;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.telveno.wineleven.baidu.R;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UmengPush {
    private static final String TAG = "UmentPush";
    private static final String ALIAS_CHANNEL = "WE_CHANNEL_BD";
    private static final String ALIAS_CHANNEL_STR = "BD";
    private static final String ALIAS_CHANNEL_TYPE = "WE_CHANNEL_TYPE";
    private PushAgent mPushAgent;
    private UmengMessageHandler mUmengMessageHandler;
    private Context mContext;
    private String mDeviceToken;
    /**
     * Set only by init(); while it is false, onRegistered adds the channel alias and reads the
     * device token.
     */
    private boolean mUpushRegisterStatus = false;
    private List<String> mAllTags = new ArrayList<String>();
    /**
     * Created on the first tag or alias call made while registered, then reused by every later
     * call.
     */
    private UpushTask mUpushTask;
    /**
     * Static, so each new UmengPush replaces the callback that init() later passes to enable().
     */
    public static IUmengRegisterCallback mRegisterCallback;
    public static IUmengUnregisterCallback mUnregisterCallback;
    public UmengPush(Context context) {
        super();
        mContext = context;
        mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.setDebugMode(false);

        //sdk消息处理类
        mUmengMessageHandler = new UmengMessageHandler() {
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Click tracking is posted to the main looper of the stored context rather than
                // run on the thread that delivered the message.
                new Handler(mContext.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(mContext.getApplicationContext()).trackMsgClick(msg);
                    }
                });
            }

            /**
             * 自定义消息的富媒体样式，通知栏上样式
             * 开发者可以根据自己需要自己扩展。
             * */
            @SuppressWarnings("deprecation")
            public Notification getNotification(Context context, UMessage msg) {
                Notification mNotification;
                // builder_id picks the layout: 1 shows title, text, both icons and the time, 2 the
                // same without a title, and any other value falls back to the SDK's default
                // notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.upush_notification_view1);
                        myNotificationView.setTextViewText(R.id.notification1_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification1_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification1_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification1_small_icon, getSmallIconId(context, msg));
                        Date d = new Date();
                        // The time is the local clock when the notification is built, as hours and
                        // minutes, e.g. 09:05.
                        myNotificationView.setTextViewText(R.id.notification1_time, new SimpleDateFormat("HH:mm").format(d));
                        builder.setContent(myNotificationView);
                        // Auto-cancel removes the notification once the user taps it.
                        builder.setAutoCancel(true);
                        mNotification = builder.build();
                        mNotification.contentView = myNotificationView;
                        break;
                    case 2:
                        NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView2 = new RemoteViews(
                                context.getPackageName(),
                                R.layout.upush_notification_view2);
                        myNotificationView2.setTextViewText(R.id.notification2_text, msg.text);
                        myNotificationView2.setImageViewBitmap(R.id.notification2_large_icon, getLargeIcon(context, msg));
                        myNotificationView2.setImageViewResource(R.id.notification2_small_icon, getSmallIconId(context, msg));
                        Date d2 = new Date();
                        myNotificationView2.setTextViewText(R.id.notification2_time, new SimpleDateFormat("HH:mm").format(d2));
                        builder2.setContent(myNotificationView2);
                        builder2.setAutoCancel(true);
                        mNotification = builder2.build();
                        mNotification.contentView = myNotificationView2;
                        break;
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        mNotification = super.getNotification(context, msg);
                        break;
                }
                return mNotification;
            }
        };
        mPushAgent.setMessageHandler(mUmengMessageHandler);

        mRegisterCallback = new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                // If init() already found the device registered, it has added the alias itself, so
                // the callback skips doing it again.
                if(!mUpushRegisterStatus) {
                    addChannelAlias();
                    mDeviceToken = UmengRegistrar.getRegistrationId(mContext);
                    // Logged under the literal tag "TAG", not the class's TAG constant.
                    Log.e("TAG", "getDeviceToken---token:" + mDeviceToken);
                }
            }
        };
    }

    public void init() {
        if(mPushAgent == null){
            mPushAgent = PushAgent.getInstance(mContext);
        }
        // enable is given the static register callback when one has been built, so onRegistered
        // can add the alias after a first-time registration.
        mPushAgent.onAppStart();
        if(mRegisterCallback != null) {
            mPushAgent.enable(mRegisterCallback);
        } else {
            mPushAgent.enable();
        }
        // isRegistered reflects only the state at this moment; a device that registers later is
        // handled by the callback instead.
        if(mPushAgent.isRegistered()){
            mUpushRegisterStatus = true;
            mDeviceToken = UmengRegistrar.getRegistrationId(mContext);
            Log.e("getDeviceToken", "getDeviceToken---token:" + mDeviceToken);
            Log.e(TAG, "device has registered!");
            addChannelAlias();
        } else {
            mUpushRegisterStatus = false;

            Log.e(TAG,"抱歉，还未注册,不能获取devicetoken!");
        }
    }

    public boolean getRegisterStatus(){
        return mUpushRegisterStatus;
    }

    /**
     * Adds the fixed alias "BD" under type WE_CHANNEL_TYPE; it is skipped with a log when the
     * device is not registered.
     */
    public void addChannelAlias(){
        addAlias(ALIAS_CHANNEL_STR,ALIAS_CHANNEL_TYPE);
    }
    public void removeChannelAlias(){
        removeAlias(ALIAS_CHANNEL_STR,ALIAS_CHANNEL_TYPE);
    }

    /**
     * tags may hold several comma-separated names, e.g. "a,b". A name containing "vip" goes down
     * the VIP path, the others are added as they are.
     */
    public void addTag(String tags) {
        // The agent is fetched again if missing; every tag and alias method repeats this guard and
        // the registration check.
        if(mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(mContext);
        }
        if(!mPushAgent.isRegistered()){
            Log.e(TAG, "抱歉，还未注册,未添加Tag");
        } else {
            // The tag work runs in AsyncTasks inside UpushTask, so this returns before the server
            // is updated.
            if(mUpushTask == null) {
                mUpushTask = new UpushTask(mPushAgent);
            }
            mUpushTask.addTag(tags);
        }
    }

    public void removeTag(String tags) {
        if(mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(mContext);
        }
        if (!mPushAgent.isRegistered()) {
            Log.e(TAG, "抱歉，还未注册,未移除Tag");
        } else {
            if(mUpushTask == null) {
                mUpushTask = new UpushTask(mPushAgent);
            }
            mUpushTask.removeTag(tags);
        }
    }

    public void resetTag() {
        if(mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(mContext);
        }
        if (!mPushAgent.isRegistered()) {
            Log.e(TAG, "抱歉，还未注册,未重置tag");
        } else {
            if(mUpushTask == null) {
                mUpushTask = new UpushTask(mPushAgent);
            }
            // Clears the tags on the server through ResetTagsTask; the result is only logged.
            mUpushTask.resetTag();
        }
    }

    /**
     * Only logs the tags; the listing is kept inside UpushTask and not returned here.
     */
    public void getAllTag() {
        if(mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(mContext);
        }
        if (!mPushAgent.isRegistered()) {
            Log.e(TAG, "抱歉，还未注册,未获取tag");
        } else {
            if(mUpushTask == null) {
                mUpushTask = new UpushTask(mPushAgent);
            }
            mUpushTask.getAllTag();
        }
    }

    public void addAlias(String alias,String aliastype) {
        if(mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(mContext);
        }
        if(!mPushAgent.isRegistered()){
            Log.e(TAG, "抱歉，还未注册,未添加alias");
        } else {
            if(mUpushTask == null) {
                mUpushTask = new UpushTask(mPushAgent);
            }
            mUpushTask.addAlias(alias,aliastype);
        }
    }

    /**
     * Same guard as addAlias; the removal result is only logged.
     */
    public void removeAlias(String alias,String aliastype){
        if(mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(mContext);
        }
        if (!mPushAgent.isRegistered()) {
            Log.e(TAG, "抱歉，还未注册,未移除alias");
        } else {
            if(mUpushTask == null) {
                mUpushTask = new UpushTask(mPushAgent);
            }
            mUpushTask.removeAlias(alias,aliastype);
        }
    }
}
