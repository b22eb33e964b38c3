/*
 * Draws the home-screen widget. On each update it reads the current goals from the database and
 * counts those still due today. It then lists every goal by name, marked with an open circle when
 * due and a check mark otherwise, and makes a tap open CheckActivity. The same RemoteViews are
 * sent to every widget id passed in.
 */
package net.obmetra.zdravo.ui.widgets.home;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.CheckActivity;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.utils.FragmentsFillToolKit;

/** Today's status of the active habits; a tap opens the check screen. */
public class StatusWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        List<DisplayCurrent> habits = FragmentsFillToolKit.getCurrentGoals(false,
                OpenHelperManager.getHelper(context, DatabaseHelper.class));
        // The helper is released right after the single read, pairing this getHelper with exactly
        // one release.
        OpenHelperManager.releaseHelper();

        int toCheck = 0;
        StringBuilder names = new StringBuilder();
        for (DisplayCurrent habit : habits) {
            if (habit.isDueToday()) toCheck++;
            // Separators go only between entries, so a single habit has no trailing line break and
            // no habits leaves the list empty.
            if (names.length() > 0) names.append('\n');
            names.append(habit.isDueToday() ? "○ " : "✓ ").append(habit.getText());
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_status);
        views.setTextViewText(R.id.widget_status_title,
                context.getString(R.string.widget_status_title, habits.size(), toCheck));
        views.setTextViewText(R.id.widget_status_habits, names);
        views.setOnClickPendingIntent(R.id.widget_status_root, PendingIntent.getActivity(context, 0,
                new Intent(context, CheckActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(appWidgetIds, views);
    }
}
