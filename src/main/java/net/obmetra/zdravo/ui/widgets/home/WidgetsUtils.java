/*
 * Makes a widget provider redraw all of its placed widgets by sending it an explicit update
 * broadcast that carries their ids.
 */
package net.obmetra.zdravo.ui.widgets.home;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WidgetsUtils {

    public static void updateFromActivity(Context context, Class<?> widgetClass) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, widgetClass));
        // The explicit class routes the broadcast to widgetClass; when no widget is placed, ids is
        // an empty array.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, widgetClass);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(update);
    }
}
