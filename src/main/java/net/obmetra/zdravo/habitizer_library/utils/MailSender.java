package net.obmetra.zdravo.habitizer_library.utils;

import android.content.Context;
import android.util.Log;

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
 * SMTP (with AUTH) through the host and port of the settings (R.string.smtp_host, smtp_port).
 */
public class MailSender {
	private final String host;
	private final int port;

	public MailSender(Context context) {
		host = context.getString(R.string.smtp_host);
		port = Integer.parseInt(context.getString(R.string.smtp_port));
	}

	private Transport connect(UserEmailAccount account) throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		Transport transport = Session.getInstance(props).getTransport("smtp");
		transport.connect(host, port, account.getUser(), account.getPassword());
		return transport;
	}

	/**
	 * True when the account logs in to the server.
	 */
	public boolean validate(UserEmailAccount account) {
		try {
			connect(account).close();
			return true;
		} catch (MessagingException e) {
			Log.d("DEBUG", "E-mail login failed: " + e);
			return false;
		}
	}

	public void send(UserEmailAccount account, String to, String subject, String body) throws MessagingException {
		Transport transport = connect(account);
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
			msg.setFrom(new InternetAddress(account.getUser()));
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
			msg.setSubject(subject, "UTF-8");
			msg.setText(body, "UTF-8");
			transport.sendMessage(msg, msg.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
