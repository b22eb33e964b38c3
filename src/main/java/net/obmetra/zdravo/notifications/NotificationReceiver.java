/*
 * Plugs this app's screens, widget and database helper into the shared habit notification
 * receiver, which decides when each hook runs.
 */
package net.obmetra.zdravo.notifications;

import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.activity.CheckActivity;
import net.obmetra.zdravo.habitizer_library.notifications.HabitizerNotificationReceiver;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.ui.widgets.home.StatusWidget;
import net.obmetra.zdravo.ui.widgets.home.WidgetsUtils;

public class NotificationReceiver extends HabitizerNotificationReceiver {

	@Override
	protected void updateWidgets() {
		WidgetsUtils.updateFromActivity(context, StatusWidget.class);
	}

	@Override
	protected void startCheckActivity() {
		Intent check_ini = new Intent(CHANGE_HABITS_STATUS);
		// A receiver's context has no activity task, so NEW_TASK is needed to launch from it;
		// CLEAR_TASK also drops activities already in that task.
		check_ini.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		check_ini.setClass(context, CheckActivity.class);
		context.startActivity(check_ini);
	}

	@Override
	protected AbsDatabaseHelper getHelper() {
		// Cached in the inherited field, so the OrmLite helper is fetched only once per receiver
		// instance.
		if (helper == null) {
			helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return helper;
	}

}
