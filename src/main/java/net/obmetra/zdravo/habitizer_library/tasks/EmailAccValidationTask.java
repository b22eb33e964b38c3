/*
 * Runs the login check off the main thread and reports its start and its outcome to the callbacks
 * on the main thread.
 */
package net.obmetra.zdravo.habitizer_library.tasks;

import android.content.Context;
import android.os.AsyncTask;

import javax.mail.MessagingException;

import net.obmetra.zdravo.habitizer_library.utils.MailSender;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Logs in to the SMTP server of the settings with the saved e-mail account.
 */
public class EmailAccValidationTask extends AsyncTask<Void, Integer, Boolean> {
	private final Context context;
	private final EmailAccValidationCallbacks callbacks;

	public EmailAccValidationTask(Context context, EmailAccValidationCallbacks callbacks) {
		// Holds the application context, so the task keeps no activity alive.
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
	}

	@Override
	protected void onPreExecute() {
		callbacks.onPreEmailValidation();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Sends with no recipient, subject or text; true means MailSender returned without a
			// MessagingException.
			MailSender.send(context, SharedPrefsManager.getInstance(context).getUserEmailAccount(), null, null, null);
			return true;
		} catch (MessagingException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean succeed) {
		callbacks.onPostEmailValidation(succeed);
	}
}
