package com.ixdaro.comfm.tv.recommendation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Receiver that starts the background service to update recommendations on a regular interval.
 */
public class BootListener extends BroadcastReceiver {

    /** Log tag */
    private static final String TAG = BootListener.class.getSimpleName();

    /**
     * Inexact repeating alarm on the elapsed-realtime clock that can wake the device. It first
     * fires about one second after boot, then roughly every half hour, starting
     * UpdateRecommendationsService each time.
     */
    private void scheduleRecommendations(Context context) {
        Log.d(TAG, "Scheduling recommendations update");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Schedule job to retrieve the data and update recommendation cards.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                1000L,    // 1 sec after booting
                AlarmManager.INTERVAL_HALF_HOUR,
                PendingIntent.getService(context,
                        0,
                        new Intent(context, UpdateRecommendationsService.class),
                        0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "BootListener onReceive");
        // Scheduling happens only on Lollipop and later, the same condition MainActivity uses to
        // start the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            if (intent.getAction().endsWith(Intent.ACTION_BOOT_COMPLETED)) {

                scheduleRecommendations(context);
            }
        }
    }
}
