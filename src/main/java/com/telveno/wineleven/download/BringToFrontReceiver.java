/*
 * Brings the app to the foreground when its broadcast arrives. It scans up to 100 running tasks
 * for one whose top or base activity belongs to this package and moves that task to the front.
 * Only if none is found does it launch the WinEleven activity in a new task.
 */
package com.telveno.wineleven.download;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telveno.wineleven.WinEleven;

import java.util.List;

public class BringToFrontReceiver extends BroadcastReceiver{
	public final static String ACTION_BRING_TO_FRONT = "com.telveno.wineleven.baidu.action.BringToFront";
	@Override
	public void onReceive(Context context, Intent intent) {
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            // Matching either end of the task also finds our task when another app's activity sits
            // on top of ours, or ours sits on top of another's.
            if (rti.topActivity.getPackageName().equals(context.getPackageName())
                    || rti.baseActivity.getPackageName().equals(context.getPackageName())) {
                mAm.moveTaskToFront(rti.id, 0);
                return;
            }
        }

        Intent resultIntent = new Intent(context, WinEleven.class);
        // Started from a receiver context, so a new task is required
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(resultIntent);
	}

}
