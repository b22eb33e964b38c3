/*
 * Opens an SMTP connection with the user's account to the host and port in string resources,
 * optionally sends one UTF-8 plain-text message, and closes the connection. Passing a null
 * recipient turns the call into a login test that raises MessagingException when the server or the
 * credentials are rejected.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.content.Context;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration.UserEmailAccount;

/**
 * SMTP through the host and port of the settings (R.string.smtp_host, smtp_port).
 */
public class MailSender {

	/**
	 * Logs in with the account and, when to is given, sends the message; throws when either fails.
	 */
	public static void send(Context context, UserEmailAccount account, String to, String subject, String body)
			throws MessagingException {
		Properties props = new Properties();
		// Sets 10-second limits on connecting and on each read, so an unreachable server fails
		// instead of hanging.
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		Session session = Session.getInstance(props);
		Transport transport = session.getTransport("smtp");
		// Login happens here; if it throws, no connection is open, which is why the try starts
		// after it. A non-numeric smtp_port makes parseInt throw NumberFormatException.
		transport.connect(context.getString(R.string.smtp_host),
				Integer.parseInt(context.getString(R.string.smtp_port)), account.getUser(), account.getPassword());
		try {
			// Null means connect and log in without sending anything.
			if (to != null) {
				MimeMessage msg = new MimeMessage(session);
				msg.setFrom(new InternetAddress(account.getUser()));
				msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
				msg.setSubject(subject, "UTF-8");
				msg.setText(body, "UTF-8");
				transport.sendMessage(msg, msg.getAllRecipients());
			}
		} finally {
			// Closed even when building or sending the message fails.
			transport.close();
		}
	}
}
