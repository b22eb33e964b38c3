/*
 * Builds the sliding navigation menu as a list with one row per MenuItems constant, taking the
 * icon and title at that index from two resource arrays, and turns a tap into an explicit Intent
 * for the matching screen. While the fragment is attached, a SharedPreferences listener rebuilds
 * the rows in place whenever the bets total changes, so the BETS title shows the current count.
 * Tapping the row of the screen already shown only closes the menu. On the four editing screens, a
 * tap first consults the activity's content checker; if content changed, a not-saved dialog opens
 * and can later call itemClick() to replay the stored tap.
 */
package net.obmetra.zdravo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.AboutActivity;
import net.obmetra.zdravo.activity.ActiveHabitsActivity;
import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.activity.ArchiveActivity;
import net.obmetra.zdravo.activity.BaseActivity;
import net.obmetra.zdravo.activity.BuyCoinActivity;
import net.obmetra.zdravo.activity.CheckActivity;
import net.obmetra.zdravo.activity.HelpActivity;
import net.obmetra.zdravo.activity.MotivatorsActivity;
import net.obmetra.zdravo.activity.NewHabitActivity;
import net.obmetra.zdravo.activity.PrefsActivity;
import net.obmetra.zdravo.activity.StatusActivity;
import net.obmetra.zdravo.activity.TestActivity;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnSlidingMenuItemClickListener;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.NotSavedDialog;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public class MenuFragment extends SherlockListFragment implements OnSlidingMenuItemClickListener {
	
	/**
	 * These four fields hold the last tap's arguments, so that the no-argument itemClick() can
	 * replay the same navigation.
	 */
	private View v;
	private ListView l;
	private int position;
	private long id;
	/**
	 * The SimpleAdapter is given this list, so it is refilled in place rather than replaced.
	 */
	private List<Map<String, Object>> data;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.menu_fragment, null);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // On later starts the rows are rebuilt in place, so the BETS count reflects changes made
	    // while the fragment was stopped.
	    if (data == null) {
	    	data = getDataForAdapter();
	    } else {
	    	data.clear();
	    	data.addAll(getDataForAdapter());
	    }
	    String[] from = new String[] {"image", "text"};
	    SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.sliding_menu_item, from, new int[] {R.id.image, R.id.text});
	    setListAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The same listener object is removed in onDetach, so the menu reacts to bets changes only
		// while attached.
		SharedPreferences sp = getActivity().getSharedPreferences("bets_user_total", Context.MODE_PRIVATE);
		sp.registerOnSharedPreferenceChangeListener(coinListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		SharedPreferences sp = getActivity().getSharedPreferences("bets_user_total", Context.MODE_PRIVATE);
		sp.unregisterOnSharedPreferenceChangeListener(coinListener);
	}
	
	private List<Map<String, Object>> getDataForAdapter() {
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	
    	TypedArray images = getResources().obtainTypedArray(R.array.menu_icons);
    	String[] names = getResources().getStringArray(R.array.menu_items);
    	
    	// Row i is matched to MenuItems.values()[i], so menu_items and menu_icons must follow the
    	// enum's order and hold at most eight entries. A missing icon yields resource id 0.
    	for (int i = 0; i < names.length; i++) {
    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("image", images.getResourceId(i, 0));
    		
    		String menu_title = names[i];
    		// If is bets list item
    		if (MenuItems.values()[i] == MenuItems.BETS) {
    			// Example: a bets count of 3 appends three spaces and (3) to the BETS title.
    			menu_title += "   (" + SharedPrefsManager.getInstance(getActivity()).getBetsCount() + ")";
    		}
    		
    		map.put("text", menu_title);
    		list.add(map);
    	}
    	
    	images.recycle();
    	
    	return list;
    }
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (!isCurrentInstance(position)){
			// Navigation from these screens depends on the content checker, and the current
			// activity is not finished here.
			if (getActivity() instanceof TestActivity ||
					getActivity() instanceof NewHabitActivity ||
					getActivity() instanceof CheckActivity ||
					getActivity() instanceof AddHabitActivity) {
				IContentChecker checker = ((BaseActivity)getActivity()).getContentChecker();
				if (checker != null  &&  checker.isContentChanged()) {
					showDialog();
				} else {
					itemClick(l, v, position, id);
				}
				// The tap is stored on both branches so that a later itemClick() callback has the
				// tap to replay.
				this.l = l;
				this.v = v;
				this.position = position;
				this.id = id;
				return;
			} else {
				itemClick(l, v, position, id);
				// Other screens finish after starting the target, except ActiveHabitsActivity,
				// which is left on the back stack.
				if (!(getActivity() instanceof ActiveHabitsActivity)) {
					getActivity().finish();
				}
			}
		} else {
			((BaseActivity)getActivity()).toggleSlidingMenuIfShown();
		}
	}
	
	private void showDialog() {
		// The activity's current fragment must implement OnSaveListener or the cast fails. This
		// fragment is passed as the menu listener so the dialog can call itemClick().
		NotSavedDialog dialog = NotSavedDialog.getInstance((OnSaveListener)((BaseActivity)getActivity()).getFragment(), this);
		dialog.show(getChildFragmentManager(), "dialog");
	}

	@Override
	public void itemClick() {
		itemClick(l, v, position, id);
	}
	
	public void itemClick(ListView l, View v, int position, long id) {
		((BaseActivity)getActivity()).toggleSlidingMenuIfShown();
		
		Intent intent = new Intent();
		// The position indexes the enum directly, which relies on rows being built in enum order.
		switch (MenuItems.values()[position]) {
		case ACTIVE:
			intent.setClass(getActivity(), ActiveHabitsActivity.class);
			// CLEAR_TOP brings an existing ActiveHabitsActivity forward and closes the activities
			// above it instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case MOTIVATORS:
			intent.setClass(getActivity(), MotivatorsActivity.class);
			break;
		case ARCHIVE:
			intent.setClass(getActivity(), ArchiveActivity.class);
			break;
		case STATS:
			intent.setClass(getActivity(), StatusActivity.class);
			break;
		case SETTINGS:
			intent.setClass(getActivity(), PrefsActivity.class);
			break;
		case ABOUT:
			intent.setClass(getActivity(), AboutActivity.class);
			break;
		case HELP:
			intent.setClass(getActivity(), HelpActivity.class);
			break;
		case BETS:
			intent.setClass(getActivity(), BuyCoinActivity.class);
			break;
		default:
			break;
		}
		
		startActivity(intent);
	}
	
	private boolean isCurrentInstance(int position) {
		boolean isCurrent = false;
		
		switch (MenuItems.values()[position]) {
		case ACTIVE:
			boolean notHasHabits = !SharedPrefsManager.getInstance(getActivity()).hasActiveHabits();
			// Because && binds tighter than ?:, this is true with no active habits while
			// AddHabitActivity is shown, and otherwise only in ActiveHabitsActivity. So with no
			// habits, tapping Active from AddHabitActivity just closes the menu.
			isCurrent = notHasHabits && getActivity() instanceof AddHabitActivity ? true : getActivity() instanceof ActiveHabitsActivity;
			break;
		case MOTIVATORS:
			isCurrent = getActivity() instanceof MotivatorsActivity;
			break;
		case ARCHIVE:
			isCurrent = getActivity() instanceof ArchiveActivity;
			break;
		case STATS:
			isCurrent = getActivity() instanceof StatusActivity;
			break;
		case SETTINGS:
			isCurrent = getActivity() instanceof PrefsActivity;
			break;
		case ABOUT:
			isCurrent = getActivity() instanceof AboutActivity;
			break;
		case HELP:
			isCurrent = getActivity() instanceof HelpActivity;
			break;
		case BETS:
			isCurrent = getActivity() instanceof BuyCoinActivity;
			break;
		}
		return isCurrent;
	}
	
	/**
	 * Other keys in that preferences file are ignored. A bets total change rebuilds the rows and
	 * tells the adapter to redraw.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener coinListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(
        		SharedPreferences sharedPreferences, String key) {
        	
        	if (key.compareTo("bets_user_total") == 0) {
        		data.clear();
        		data.addAll(getDataForAdapter());
        		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
        	}
        	
        }
    };
    
    /**
     * Declaration order sets each row's position and must match the menu_items and menu_icons
     * arrays.
     */
    public enum MenuItems {
    	ACTIVE,
    	BETS,
    	MOTIVATORS,
    	ARCHIVE,
    	STATS,
    	SETTINGS,
    	HELP,
    	ABOUT
    }
}
