/*
 * Sends the app-local broadcast whose action is named by a string resource, to report a change in
 * social account authentication.
 */
package net.obmetra.zdravo.habitizer_library.utils.socials;

import android.content.Context;
import android.content.Intent;

import net.obmetra.zdravo.R;

public class SocialUtils {

	/**
	 * Tells PostsPreconditionsReceiver that an account was authenticated.
	 */
	public static void notifyAuthChanges(Context context) {
		Intent intent = new Intent(context.getString(R.string.notification_change_in_socials_auth));
		// setPackage limits delivery to receivers inside this app's own package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
