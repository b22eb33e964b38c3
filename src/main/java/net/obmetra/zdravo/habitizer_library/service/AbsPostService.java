/*
 * Runs on the IntentService worker thread when the service is started. It reads queued motivators
 * from the subclass's helper and mails each friend through MailSender from the user's saved
 * account.
 */
package net.obmetra.zdravo.habitizer_library.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import javax.mail.MessagingException;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.MailSender;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * E-mails the message of every queued motivator to its friends and marks it sent. Without an
 * authenticated e-mail account, or when sending fails, a motivator stays queued.
 */
public abstract class AbsPostService extends IntentService {

	public AbsPostService() {
		super("PostService");
	}

	public abstract AbsDatabaseHelper getDatabaseHelper();

	@Override
	public void onHandleIntent(Intent intent) {
		SharedPrefsManager spManager = SharedPrefsManager.getInstance(this);
		// Without an authenticated account the whole run is skipped, and no motivator changes
		// state.
		if (!spManager.isUserAuthenticateIn(Friend.SocialNetwork.EMAIL)) return;

		AbsDatabaseHelper helper = getDatabaseHelper();
		for (Motivator m : helper.getQueuedMotivators()) {
			try {
				for (Friend f : m.getFriends()) {
					MailSender.send(this, spManager.getUserEmailAccount(), f.getAddress(),
							getString(R.string.motivator_mail_subject, m.getGoalText()), m.getContent().getMessage());
				}
				// Reached only after mail went out to every friend. A failure partway leaves the
				// motivator queued, and the next run starts again from its first friend.
				m.setState(Motivator.State.SENT);
				helper.createOrUpdateMotivator(m);
			} catch (MessagingException e) {
				// Only MessagingException is caught here; the loop moves on to the next motivator.
				Log.d("DEBUG", "Motivator " + m.getId() + " not sent: " + e);
			}
		}
	}
}
