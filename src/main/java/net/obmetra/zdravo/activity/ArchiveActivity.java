/*
 * Shows the archived habits pager and lets a later intent switch its page.
 */
package net.obmetra.zdravo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.ui.fragments.ArchiveHabitsPagerParentFragment;

public class ArchiveActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			onFragmentChanged(OnFragmentChangeListener.FragmentsType.ARCHIVE, null);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An existing fragment is cast to the archive pager and moved to the page in the "open
		// page" byte extra, 0 if absent; without one the pager is created.
		if (fragment != null) {
			((ArchiveHabitsPagerParentFragment) fragment).setPage(intent.getByteExtra("open page", (byte) 0));
		} else {
			onFragmentChanged(OnFragmentChangeListener.FragmentsType.ARCHIVE, null);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The sliding menu reacts only to drags that start at the screen margin.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
}
