/*
 * Starts PostService when sending posts may have become possible: either a connectivity change
 * leaves an active, connected network, or the app broadcasts a change in social account
 * authorization. Any other broadcast action is ignored.
 */
package net.obmetra.zdravo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.services.PostService;

public class PostsPreconditionsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive (Context context, Intent intent) {
		String broadcastAction = intent.getAction();

		Log.d("DEBUG", "PostsSenderPreconditionsBroadcast: broadcastAction");

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(broadcastAction)) {
			ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo gives null when no network is active, and the check keeps that
			// case from starting the service, as it does a network that exists but is not yet
			// connected.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected ()) {
				Log.d("DEBUG", "PostsSenderPreconditionsBroadcast: internet connection opened, starting service ...");
				Intent service = new Intent(context, PostService.class);
				context.startService(service);
			}
		}
		else if (context.getString(R.string.notification_change_in_socials_auth).equals(broadcastAction)) {
			Log.d("DEBUG", "PostsSenderPreconditionsBroadcast: in authorization changes, starting service ...");
			Intent service = new Intent(context, PostService.class);
			context.startService(service);
		}
	}
}
