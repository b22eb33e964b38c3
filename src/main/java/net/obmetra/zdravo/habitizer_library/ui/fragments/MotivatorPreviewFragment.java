package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Collections;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.FriendsPickerListener;
import net.obmetra.zdravo.habitizer_library.model.motivators.Content;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Set-up of one motivator: its message and the friends it goes to. The host keeps the friends
 * (FriendsPickerListener); save returns the motivator as RESULT_OK with extra "motivator".
 */
public class MotivatorPreviewFragment extends SherlockFragment {
	private Motivator motivator;
	private FriendsPickerListener picker;
	private TextView friendsView;

	public static MotivatorPreviewFragment newInstance(Motivator motivator) {
		MotivatorPreviewFragment fr = new MotivatorPreviewFragment();
		Bundle args = new Bundle();
		args.putSerializable("motivator", motivator);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		motivator = (Motivator) getArguments().getSerializable("motivator");
		picker = (FriendsPickerListener) getActivity();
		if (picker.getFriendsList().isEmpty() && motivator.getFriends() != null) {
			picker.onFriendsSelectionEnd(motivator.getFriends());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.motivator_preview, container, false);
		((TextView) v.findViewById(R.id.motivator_type)).setText(
				getResources().getStringArray(R.array.motivator_pages)[motivator.getType().ordinal()]);
		final EditText message = (EditText) v.findViewById(R.id.motivator_message);
		if (savedInstanceState == null && motivator.getContent() != null) {
			message.setText(motivator.getContent().getMessage());
		}
		friendsView = (TextView) v.findViewById(R.id.motivator_friends);
		showFriends();

		final EditText name = (EditText) v.findViewById(R.id.motivator_friend_name);
		final EditText address = (EditText) v.findViewById(R.id.motivator_friend_address);
		v.findViewById(R.id.motivator_add_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String addr = address.getText().toString().trim();
				if (!Patterns.EMAIL_ADDRESS.matcher(addr).matches()) {
					address.setError(getString(R.string.motivator_friend_address_error));
					return;
				}
				String n = name.getText().toString().trim();
				picker.onFriendsSelectionEnd(Collections.singletonList(
						new Friend(n.length() == 0 ? addr : n, addr, Friend.SocialNetwork.EMAIL)));
				name.setText("");
				address.setText("");
				showFriends();
			}
		});

		// Without an authenticated e-mail account the account set-up is offered; it goes on the
		// back stack, so a successful validation (onBackPressed of the host) returns here.
		View account = v.findViewById(R.id.motivator_account);
		if (SharedPrefsManager.getInstance(getActivity()).isUserAuthenticateIn(Friend.SocialNetwork.EMAIL)) {
			account.setVisibility(View.GONE);
		}
		v.findViewById(R.id.motivator_setup_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().beginTransaction().replace(getId(), new EmailConfiguration())
						.addToBackStack(null).commit();
			}
		});

		v.findViewById(R.id.motivator_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (motivator.getContent() == null) motivator.setContent(new Content());
				motivator.getContent().setMessage(message.getText().toString());
				motivator.setFriends(new ArrayList<Friend>(picker.getFriendsList()));
				String goalText = getActivity().getIntent().getStringExtra("goal_text");
				if (goalText != null) motivator.setGoalText(goalText);
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("motivator", motivator));
				getActivity().finish();
			}
		});
		return v;
	}

	private void showFriends() {
		StringBuilder sb = new StringBuilder();
		for (Friend f : picker.getFriendsList()) {
			sb.append(f.getName()).append(" <").append(f.getAddress()).append(">\n");
		}
		friendsView.setText(sb.toString().trim());
	}
}
