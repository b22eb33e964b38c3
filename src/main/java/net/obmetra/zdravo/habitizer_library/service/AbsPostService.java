package net.obmetra.zdravo.habitizer_library.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import javax.mail.MessagingException;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration.UserEmailAccount;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.MailSender;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Sends the message of every queued motivator to its e-mail friends and marks it sent. Without an
 * authenticated e-mail account the motivators stay queued; one that fails to send stays queued too.
 */
public abstract class AbsPostService extends IntentService {

	public AbsPostService() {
		super("PostService");
	}

	public abstract AbsDatabaseHelper getDatabaseHelper();

	@Override
	public void onHandleIntent(Intent intent) {
		SharedPrefsManager spManager = SharedPrefsManager.getInstance(this);
		UserEmailAccount account = spManager.getUserEmailAccount();
		if (account == null || !spManager.isUserAuthenticateIn(Friend.SocialNetwork.EMAIL)) return;

		AbsDatabaseHelper helper = getDatabaseHelper();
		MailSender sender = new MailSender(this);
		for (Motivator m : helper.getQueuedMotivators()) {
			String subject = (getString(R.string.motivator_mail_subject) + " "
					+ (m.getGoalText() == null ? "" : m.getGoalText())).trim();
			String body = m.getContent() == null ? "" : m.getContent().getMessage();
			try {
				if (m.getFriends() != null) {
					for (Friend f : m.getFriends()) {
						if (f.getNetwork() == Friend.SocialNetwork.EMAIL) {
							sender.send(account, f.getAddress(), subject, body);
						}
					}
				}
				m.setState(Motivator.State.SENT);
				helper.createOrUpdateMotivator(m);
			} catch (MessagingException e) {
				Log.d("DEBUG", "Motivator " + m.getId() + " not sent: " + e);
			}
		}
	}
}
