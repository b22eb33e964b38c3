/*
 * Edits one motivator held in the fragment arguments. The friend list lives in the host activity,
 * and the motivator's own friends fill it only while it is empty. One click handler serves account
 * setup, save and adding a typed address. Save writes the message and a copy of the host's friends
 * into the motivator. AbsHabitPreviewFragment's onActivityResult reads that result.
 */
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
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Set-up of one motivator: its message and the e-mail friends it goes to, kept by the host
 * (FriendsPickerListener). Save returns the motivator as RESULT_OK with extra "motivator".
 */
public class MotivatorPreviewFragment extends SherlockFragment implements View.OnClickListener {
	private Motivator motivator;
	private FriendsPickerListener picker;
	private EditText message;
	private EditText address;
	private TextView friendsView;

	/**
	 * The motivator goes in the arguments, so onCreate finds it again after recreation.
	 */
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
		// Without arguments from newInstance, getArguments is null and this line throws.
		motivator = (Motivator) getArguments().getSerializable("motivator");
		// The activity must implement FriendsPickerListener, or this cast throws.
		picker = (FriendsPickerListener) getActivity();
		// A non-empty host list is kept, so friends picked earlier are not replaced by the saved
		// ones.
		if (picker.getFriendsList().isEmpty() && motivator.getFriends() != null) {
			picker.onFriendsSelectionEnd(motivator.getFriends());
		}
		// The title comes from motivator_pages at the type's ordinal, so the array needs one entry
		// per type, in order.
		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getStringArray(R.array.motivator_pages)[motivator.getType().ordinal()]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.motivator_preview, container, false);
		message = (EditText) v.findViewById(R.id.motivator_message);
		message.setText(motivator.getContent().getMessage());
		address = (EditText) v.findViewById(R.id.motivator_friend_address);
		friendsView = (TextView) v.findViewById(R.id.motivator_friends);
		showFriends();
		v.findViewById(R.id.motivator_add_friend).setOnClickListener(this);
		v.findViewById(R.id.motivator_save).setOnClickListener(this);
		View account = v.findViewById(R.id.motivator_setup_account);
		account.setOnClickListener(this);
		// Once e-mail is authenticated, the setup entry is hidden.
		if (SharedPrefsManager.getInstance(getActivity()).isUserAuthenticateIn(Friend.SocialNetwork.EMAIL)) {
			account.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		// Read on every click but used only by the add-friend branch.
		String addr = address.getText().toString().trim();
		// The setup screen replaces this fragment in its own container.
		if (view.getId() == R.id.motivator_setup_account) {
			// On the back stack, so the host's onBackPressed after a good validation returns here.
			getFragmentManager().beginTransaction().replace(getId(), new EmailConfiguration())
					.addToBackStack(null).commit();
		} else if (view.getId() == R.id.motivator_save) {
			motivator.getContent().setMessage(message.getText().toString());
			// A new list, so the motivator does not share the host's list object.
			motivator.setFriends(new ArrayList<Friend>(picker.getFriendsList()));
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("motivator", motivator));
			getActivity().finish();
		} else if (Patterns.EMAIL_ADDRESS.matcher(addr).matches()) {
			// A valid address becomes a one-element list given to the host, the address passed in
			// both first places. Blank or invalid text shows the error instead.
			picker.onFriendsSelectionEnd(Collections.singletonList(new Friend(addr, addr, Friend.SocialNetwork.EMAIL)));
			address.setText("");
			showFriends();
		} else {
			address.setError(getString(R.string.motivator_friend_address_error));
		}
	}

	private void showFriends() {
		// Cleared first, so repeated calls list each friend's address once per line, not twice.
		friendsView.setText("");
		for (Friend f : picker.getFriendsList()) {
			friendsView.append(f.getAddress() + "\n");
		}
	}
}
