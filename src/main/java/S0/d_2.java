/*
 * Broadcast receiver that logs each broadcast it gets and turns it into a constraints-changed
 * start request for SystemAlarmService.
 */
package S0;

import androidx.work.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

public abstract class d_2 extends BroadcastReceiver {
    public static final String a = Logger.tagWithPrefix("ConstraintProxy");

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.get().debug(a, "onReceive : "+intent);
        String action = c_2.g;
        Intent serviceIntent = new Intent(context, SystemAlarmService.class);
        // The service learns of the event only through this action string; the incoming intent is
        // not passed on.
        serviceIntent.setAction("ACTION_CONSTRAINTS_CHANGED");
        context.startService(serviceIntent);
    }
}
