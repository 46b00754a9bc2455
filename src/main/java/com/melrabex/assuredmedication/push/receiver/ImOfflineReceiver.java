/*
 * Turns a received broadcast into navigation toward HelperTodayMedicineActivity. onReceive builds
 * the target intent and a bundle marked with type push_msg, then dealWithCustomAction picks a
 * route depending on whether the app process is alive.
 */
package com.melrabex.assuredmedication.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melrabex.assuredmedication.push.util.CheckUtil;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.utils.Constants;

public class ImOfflineReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("Notification", "收到通知栏点击广播：" +intent.getAction()+ " msg: " +intent.getStringExtra("msg"));
    Intent launchIntent = new Intent(context, HelperTodayMedicineActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type", "push_msg");
    dealWithCustomAction(context,launchIntent,bundle);
  }

  // A running app gets the home screen plus the target activity; otherwise the app is launched with the bundle attached.
  public void dealWithCustomAction(Context c, Intent launchIntent, Bundle bundle) {
    if (CheckUtil.isProessRunning(c)) {
      Log.i("NotificationReceiver", "the app process is alive");
      Intent mainIntent = new Intent(c, HomeActivity.class);
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // HomeActivity is placed beneath the target in the back stack, so pressing back from the
      // target lands on the home screen; NEW_TASK is set because a receiver context is not an
      // activity.
      c.startActivities(new Intent[] {mainIntent, launchIntent});
    } else {
      Log.i("NotificationReceiver", "the app process is dead");
      Intent mainIntent =
          c.getPackageManager().getLaunchIntentForPackage(CheckUtil.getPackageName(c));
      mainIntent.setFlags(
          Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
      // On this path launchIntent is not started; the target is carried only as this bundle under
      // Constants.EXTRA_BUNDLE.
      mainIntent.putExtra(Constants.EXTRA_BUNDLE, bundle);
      c.startActivity(mainIntent);
    }
  }
}
