package net.obmetra.zdravo.habitizer_library.listeners;

import java.util.List;

import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;

/**
 * Supplies a friends picker's current friends and receives its final selection.
 */
public interface FriendsPickerListener {
	void onFriendsSelectionEnd(List<Friend> friends);

	List<Friend> getFriendsList();
}
