/*
 * Plain PagerAdapter whose pages are inflated views, not fragments; each page holds a ListView of
 * the motivators of one type, filtered from a shared list. Each row shows the message plus every
 * friend's address on its own line, and gets its controls from MotivatorsActions. Because
 * getItemPosition answers POSITION_NONE, notifyDataSetChanged after setMotivators rebuilds every
 * page. remove deletes through the activity's database helper and then drops the item from the
 * list.
 */
package net.obmetra.zdravo.habitizer_library.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.actions.MotivatorsActions;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.model.motivators.MotivatorType;

/**
 * One page per MotivatorType, in enum order, each listing the motivators of that type.
 */
public class MotivatorsPagerAdapter extends PagerAdapter {
	/**
	 * Used for inflating, for page titles and for the database helper in remove.
	 */
	private AbsBaseActivity activity;
	private List<Motivator> motivators;
	private MotivatorsActions actions;
	/**
	 * When true, an empty PRIVATE_PROMISE page shows the PRO note instead of the layout's empty
	 * text.
	 */
	private boolean proBlocked;

	public static MotivatorsPagerAdapter newInstance(AbsBaseActivity activity, FragmentManager fm,
			List<Motivator> motivators, MotivatorsActions actions, boolean proBlocked) {
		MotivatorsPagerAdapter adapter = new MotivatorsPagerAdapter();
		adapter.activity = activity;
		// Kept by reference, so remove also edits the caller's list.
		adapter.motivators = motivators;
		adapter.actions = actions;
		adapter.proBlocked = proBlocked;
		return adapter;
	}

	public void setMotivators(List<Motivator> motivators) {
		this.motivators = motivators;
		// Through POSITION_NONE this rebuilds every page from the new list.
		notifyDataSetChanged();
	}

	public void remove(Motivator item) {
		// A failed delete is only logged, and the item is still removed from the in-memory list
		// below.
		try {
			activity.getDatabaseHelper().getMotivatorDao().delete(item);
		} catch (SQLException e) {
			Log.e("DEBUG", "Motivator delete failed", e);
		}
		// Removes every entry with the item's id, edited copies included, by comparing ids rather
		// than using equals.
		for (Iterator<Motivator> it = motivators.iterator(); it.hasNext();) {
			if (it.next().getId() == item.getId()) it.remove();
		}
	}

	/**
	 * Motivators of one type; an edited copy, added to the list later, replaces the one with its id.
	 */
	private List<Motivator> getMotivators(MotivatorType type) {
		// Keeps the first position of an id but the last value put, so ids [3, 5, 3'] give [3',
		// 5].
		Map<Integer, Motivator> byId = new LinkedHashMap<Integer, Motivator>();
		for (Motivator m : motivators) {
			if (m.getType() == type) byId.put(m.getId(), m);
		}
		return new ArrayList<Motivator>(byId.values());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position must be below MotivatorType.values().length, which is what getCount returns.
		MotivatorType type = MotivatorType.values()[position];
		// Inflated without a parent and added to the container below.
		View page = View.inflate(activity, R.layout.motivator_page, null);
		TextView empty = (TextView) page.findViewById(android.R.id.empty);
		// Set only when blocked; otherwise the layout's own empty text stays.
		if (proBlocked && type == MotivatorType.PRIVATE_PROMISE) empty.setText(R.string.motivator_pro_note);
		ListView list = (ListView) page.findViewById(android.R.id.list);
		list.setEmptyView(empty);
		// Each page gets a fresh adapter over its own filtered list, so pages share no adapter
		// state.
		list.setAdapter(new ArrayAdapter<Motivator>(activity, R.layout.motivator_row, R.id.motivator_text,
				getMotivators(type)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super inflates or reuses motivator_row and sets motivator_text from toString(),
				// which is replaced below.
				View row = super.getView(position, convertView, parent);
				Motivator m = getItem(position);
				TextView text = (TextView) row.findViewById(R.id.motivator_text);
				// setText followed by append gives the message and then one line per friend, so
				// message "Go" with two friends shows three lines.
				text.setText(m.getContent().getMessage());
				for (Friend f : m.getFriends()) {
					text.append("\n" + f.getAddress());
				}
				// Rebound on every getView, since rows are reused.
				actions.bind(row, m);
				return row;
			}
		});
		// The page view itself is the key object, matching the identity check in isViewFromObject.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return MotivatorType.values().length;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager destroy and recreate every page on notifyDataSetChanged, since pages
		// keep no link back to the data.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// motivator_pages must list its titles in MotivatorType order, with at least getCount
		// entries.
		return activity.getResources().getStringArray(R.array.motivator_pages)[position];
	}
}
