/*
 * Handles two kinds of broadcast. Reminder alarms from ReminderScheduler carry a habit id and no
 * action; taps on the reminder notification carry CHANGE_HABITS_STATUS. Subclasses supply the
 * database helper, the check screen and the widget refresh. Widgets are refreshed after either
 * kind.
 */
package net.obmetra.zdravo.habitizer_library.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/**
 * A habit's reminder alarm posts a notification if the habit is due today; opening it comes back
 * here with CHANGE_HABITS_STATUS, which starts the check screen.
 */
public abstract class HabitizerNotificationReceiver extends BroadcastReceiver {
    public static final String CHANGE_HABITS_STATUS = "net.obmetra.zdravo.action.CHANGE_HABITS_STATUS";
    public static final String EXTRA_TARGET = "target_id";

    protected Context context;
    protected AbsDatabaseHelper helper;

    protected abstract AbsDatabaseHelper getHelper();

    protected abstract void updateWidgets();

    protected abstract void startCheckActivity();

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Kept for notifyDue, which builds the notification from this field.
        context = ctx;
        if (CHANGE_HABITS_STATUS.equals(intent.getAction())) {
            startCheckActivity();
        } else {
            // A missing extra reads as id 0; a habit that is gone or not due today posts nothing.
            TargetGoal target = getHelper().getTargetGoalById(intent.getIntExtra(EXTRA_TARGET, 0));
            if (target != null && target.isDueToday()) notifyDue(target);
        }
        updateWidgets();
    }

    private void notifyDue(TargetGoal target) {
        // Targets the concrete subclass with CHANGE_HABITS_STATUS, so a tap comes back to
        // onReceive and takes the first branch.
        Intent open = new Intent(CHANGE_HABITS_STATUS).setClass(context, getClass());
        // All habits share request code 0, and the open intent carries no habit data, so one
        // PendingIntent serves every notification. The habit id is the notification id, so a
        // second reminder for the same habit replaces the first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_remind_notification)
                .setContentTitle(context.getString(R.string.remind_title))
                .setContentText(target.getGoal().getText())
                .setContentIntent(PendingIntent.getBroadcast(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(target.getId(), builder.build());
    }
}
