package net.obmetra.zdravo.habitizer_library.tasks;

import android.content.Context;
import android.os.AsyncTask;

import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration;
import net.obmetra.zdravo.habitizer_library.utils.MailSender;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Logs in to the SMTP server of the settings with the saved e-mail account.
 */
public class EmailAccValidationTask extends AsyncTask<Void, Integer, Boolean> {
	private final Context context;
	private final EmailAccValidationCallbacks callbacks;

	public EmailAccValidationTask(Context context, EmailAccValidationCallbacks callbacks) {
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
	}

	@Override
	protected void onPreExecute() {
		callbacks.onPreEmailValidation();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		EmailConfiguration.UserEmailAccount account = SharedPrefsManager.getInstance(context).getUserEmailAccount();
		return account != null && new MailSender(context).validate(account);
	}

	@Override
	protected void onPostExecute(Boolean succeed) {
		callbacks.onPostEmailValidation(succeed);
	}

	@Override
	protected void onCancelled() {
		callbacks.onEmailValidationCancel();
	}
}
