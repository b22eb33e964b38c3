package net.obmetra.zdravo.habitizer_library.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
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
import net.obmetra.zdravo.habitizer_library.utils.PromotionsHelper;

/**
 * One page per MotivatorType, in enum order, each listing the motivators of that type.
 */
public class MotivatorsPagerAdapter extends PagerAdapter {
	private AbsBaseActivity activity;
	private List<Motivator> motivators;
	private MotivatorsActions actions;
	private boolean proBlocked;

	public static MotivatorsPagerAdapter newInstance(AbsBaseActivity activity, FragmentManager fm,
			List<Motivator> motivators, MotivatorsActions actions, boolean proBlocked) {
		MotivatorsPagerAdapter adapter = new MotivatorsPagerAdapter();
		adapter.activity = activity;
		adapter.motivators = motivators;
		adapter.actions = actions;
		adapter.proBlocked = proBlocked;
		return adapter;
	}

	public void setMotivators(List<Motivator> motivators) {
		this.motivators = motivators;
		notifyDataSetChanged();
	}

	/**
	 * Deletes the motivator from the database and from the list (every copy with its id).
	 */
	public void remove(Motivator item) {
		try {
			activity.getDatabaseHelper().getMotivatorDao().delete(item);
		} catch (SQLException e) {
			Log.e("DEBUG", "Motivator delete failed", e);
		}
		for (Iterator<Motivator> it = motivators.iterator(); it.hasNext();) {
			if (it.next().getId() == item.getId()) it.remove();
		}
	}

	/**
	 * Motivators of one type; an edited copy added later replaces the one with the same id.
	 */
	private List<Motivator> getMotivators(MotivatorType type) {
		Map<Integer, Motivator> byId = new LinkedHashMap<Integer, Motivator>();
		for (Motivator m : motivators) {
			if (m.getType() == type) byId.put(m.getId(), m);
		}
		return new ArrayList<Motivator>(byId.values());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Context ctx = container.getContext();
		final LayoutInflater inflater = LayoutInflater.from(ctx);
		MotivatorType type = MotivatorType.values()[position];
		View page = inflater.inflate(R.layout.motivator_page, container, false);

		if (proBlocked && type == MotivatorType.PRIVATE_PROMISE) {
			View note = page.findViewById(R.id.motivator_pro_note);
			note.setVisibility(View.VISIBLE);
			note.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromotionsHelper.showAdvertisement(v.getContext());
				}
			});
		}

		ListView list = (ListView) page.findViewById(android.R.id.list);
		list.setEmptyView(page.findViewById(android.R.id.empty));
		list.setAdapter(new ArrayAdapter<Motivator>(ctx, 0, getMotivators(type)) {
			@Override
			public View getView(int pos, View row, ViewGroup parent) {
				if (row == null) row = inflater.inflate(R.layout.motivator_row, parent, false);
				Motivator m = getItem(pos);
				((TextView) row.findViewById(R.id.motivator_text)).setText(
						m.getContent() == null ? "" : m.getContent().getMessage());
				StringBuilder friends = new StringBuilder();
				if (m.getFriends() != null) {
					for (Friend f : m.getFriends()) {
						if (friends.length() > 0) friends.append(", ");
						friends.append(f.getName());
					}
				}
				((TextView) row.findViewById(R.id.motivator_friends)).setText(friends);
				actions.bind(row, m);
				return row;
			}
		});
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
		// Pages are rebuilt on every data change.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getResources().getStringArray(R.array.motivator_pages)[position];
	}
}
