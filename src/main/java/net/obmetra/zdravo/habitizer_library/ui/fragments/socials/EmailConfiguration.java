package net.obmetra.zdravo.habitizer_library.ui.fragments.socials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Serializable;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.tasks.EmailAccValidationCallbacks;
import net.obmetra.zdravo.habitizer_library.tasks.EmailAccValidationTask;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Entry of the e-mail account; Validate saves it and runs the SMTP login for the host activity.
 */
public class EmailConfiguration extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.motivator_email_config, container, false);
		final EditText user = (EditText) v.findViewById(R.id.motivator_email_user);
		final EditText password = (EditText) v.findViewById(R.id.motivator_email_password);
		final SharedPrefsManager spManager = SharedPrefsManager.getInstance(getActivity());
		if (spManager.getUserEmailAccount() != null) {
			user.setText(spManager.getUserEmailAccount().getUser());
		}
		v.findViewById(R.id.motivator_email_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spManager.saveUserEmailAccount(new UserEmailAccount(user.getText().toString().trim(),
						password.getText().toString()));
				new EmailAccValidationTask(getActivity(), (EmailAccValidationCallbacks) getActivity()).execute();
			}
		});
		return v;
	}

	public static class UserEmailAccount implements Serializable {
		private final String user;
		private final String password;

		public UserEmailAccount(String user, String password) {
			this.user = user;
			this.password = password;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}
	}
}
