package net.obmetra.zdravo.habitizer_library.listeners;

import java.util.List;

import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;

/**
 * Host of the motivator set-up screen that keeps the picked friends.
 */
public interface FriendsPickerListener {
	void onFriendsSelectionEnd(List<Friend> friends);

	List<Friend> getFriendsList();
}
