/*
 * Sets or clears one daily repeating alarm per habit; it wakes the app's NotificationReceiver with
 * the habit id. schedule falls back to cancel when reminders are off or the time has no colon. The
 * target must already have its database id, because that id keys the alarm.
 */
package net.obmetra.zdravo.habitizer_library.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;

/** A daily alarm at a habit's reminder time ("H:mm") for the app's NotificationReceiver. */
public class ReminderScheduler {

    public static void schedule(Context context, TargetGoal target) {
        String time = target.getNotificationTime();
        if (!target.isHasNotification() || time == null || !time.contains(":")) {
            cancel(context, target);
            return;
        }
        // Parses "7:30" as hour 7 and minute 30; a part that is not a number throws
        // NumberFormatException.
        String[] hm = time.split(":");
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
        next.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        next.set(Calendar.SECOND, 0);
        // If today's time has already passed, such as 7:30 when it is 8:00, the first alarm moves
        // to tomorrow.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1);
        alarms(context).setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminder(context, target));
    }

    public static void cancel(Context context, TargetGoal target) {
        alarms(context).cancel(reminder(context, target));
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * cancel finds the alarm because it builds the same class name and request code.
     */
    private static PendingIntent reminder(Context context, TargetGoal target) {
        Intent intent = new Intent().setClassName(context,
                context.getPackageName() + ".notifications.NotificationReceiver")
                .putExtra(HabitizerNotificationReceiver.EXTRA_TARGET, target.getId());
        // one alarm per habit: the request code is its id
        return PendingIntent.getBroadcast(context, target.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
