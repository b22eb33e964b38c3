package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.ActiveHabitsActivity;
import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.activity.NewHabitActivity;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnCreateHabitListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Category;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Goals to add, by category: the selected pack (ADD_TASK_ALL), the user's own goals
 * (ADD_TASK_USERS) or the test's recommendations (ADD_TASK_REC). The checked ones become active
 * habits on submit.
 */
public abstract class AbsAddHabitFragment extends SherlockFragment implements OnSaveListener, IContentChecker {

    private static final int NEW_GOAL = 1;
    /** Categories with the best test scores that are recommended. */
    private static final int REC_CATEGORIES = 3;

    private OnFragmentChangeListener.FragmentsType type;
    protected AbsDatabaseHelper helper;
    private final List<String> titles = new ArrayList<String>();
    private final List<List<Goal>> goals = new ArrayList<List<Goal>>();
    /** Ids of the checked goals. */
    private final Set<Integer> checked = new HashSet<Integer>();
    private ExpandableListView list;
    private final GoalsAdapter adapter = new GoalsAdapter();

    private final OnCreateHabitListener previewListener = new OnCreateHabitListener() {
        @Override
        public void onEditHabit(AdapterView<?> parent, View view, int position, long packedPosition) {}

        @Override
        public void onAddHabit(long packedPosition) {}

        @Override
        public void onAddHabit(Goal goal) {
            if (goal.getCategory() != null) onCreateActiveHabitAction(goal.getCategory());
        }
    };

    public void setType(OnFragmentChangeListener.FragmentsType type) {
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (OnFragmentChangeListener.FragmentsType) getArguments().getSerializable("type");
        helper = ((IDatabaseHelperContainer) getActivity()).getDatabaseHelper();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_list, container, false);
        list = (ExpandableListView) v.findViewById(R.id.add_list);
        list.setEmptyView(v.findViewById(R.id.add_empty));
        list.setAdapter(adapter);
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
                if (hasAccess(group)) return false;
                notifyUserAboutAccessRights();
                return true;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                showHabitPreviewDialog(goals.get(group).get(child),
                        ExpandableListView.getPackedPositionForChild(group, child), previewListener);
                return true;
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        load();
    }

    private void load() {
        titles.clear();
        goals.clear();
        if (type == OnFragmentChangeListener.FragmentsType.ADD_TASK_USERS) {
            List<Goal> custom = helper.getCustomGoals();
            if (!custom.isEmpty()) {
                titles.add(getString(R.string.add_custom_group));
                goals.add(custom);
            }
        } else if (type == OnFragmentChangeListener.FragmentsType.ADD_TASK_REC) {
            for (Category c : getRecommended()) addCategory(c);
        } else {
            String[] names = getResources().getStringArray(R.array.goal_packs);
            int pack = Arrays.asList(names).indexOf(SharedPrefsManager.getInstance(getActivity()).getCurrentDB(names[0]));
            for (Category c : helper.getCategories(Goal.GoalDB.values()[Math.max(0, pack)])) addCategory(c);
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; type != OnFragmentChangeListener.FragmentsType.ADD_TASK_ALL && i < titles.size(); i++) {
            if (hasAccess(i)) list.expandGroup(i);
        }
    }

    private void addCategory(Category c) {
        List<Goal> g = helper.getGoals(c);
        if (g.isEmpty()) return;
        titles.add(c.getName());
        goals.add(g);
    }

    /**
     * Categories of the best test scores, best first.
     */
    private List<Category> getRecommended() {
        List<Category> result = new ArrayList<Category>();
        final Map<String, Float> scores = SharedPrefsManager.getInstance(getActivity()).getTestResult();
        if (scores == null) return result;
        List<String> keys = new ArrayList<String>(scores.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Float.compare(scores.get(b), scores.get(a));
            }
        });
        try {
            for (String key : keys) {
                Category c = helper.getCategoryDao().queryForId(key);
                if (c != null && scores.get(key) > 0 && result.size() < REC_CATEGORIES) result.add(c);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_habit, menu);
        boolean users = type == OnFragmentChangeListener.FragmentsType.ADD_TASK_USERS;
        menu.findItem(R.id.add_new_goal).setVisible(users);
        menu.findItem(R.id.add_create).setVisible(users);
        menu.findItem(R.id.add_delete).setVisible(users);
        menu.findItem(R.id.add_retest).setVisible(type == OnFragmentChangeListener.FragmentsType.ADD_TASK_REC);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_submit) {
            onSave();
        } else if (id == R.id.add_share) {
            onShareAction();
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.add_share_text));
            startActivity(Intent.createChooser(share, item.getTitle()));
        } else if (id == R.id.add_new_goal) {
            startActivityForResult(new Intent(getActivity(), NewHabitActivity.class), NEW_GOAL);
        } else if (id == R.id.add_create) {
            ((OnFragmentChangeListener) getActivity()).onFragmentChanged(
                    OnFragmentChangeListener.FragmentsType.CREATE_HABIT, null);
        } else if (id == R.id.add_delete) {
            deleteHabitFromCustomList();
        } else if (id == R.id.add_retest) {
            startTest();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A goal made in NewHabitActivity comes back checked when the hook agrees.
        if (requestCode == NEW_GOAL && resultCode == Activity.RESULT_OK && data != null) {
            Goal goal = (Goal) data.getSerializableExtra("goal");
            if (onCreateCustomHabitAction(goal)) checked.add(goal.getId());
        }
    }

    /**
     * Makes the checked goals active habits, then shows the active habits.
     */
    @Override
    public void onSave() {
        int count = getCheckedItemsCount();
        if (count == 0) {
            Toast.makeText(getActivity(), R.string.add_none_checked, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!onSubmitAction(count, type)) return;
        for (List<Goal> group : goals) {
            for (Goal goal : group) {
                if (!checked.contains(goal.getId())) continue;
                helper.createTargetGoal(goal, null);
                if (goal.getCategory() != null) onCreateActiveHabitAction(goal.getCategory());
            }
        }
        checked.clear();
        getActivity().startService(new Intent(getActivity(), getServiceClass()));
        showActiveHabits(getActivity());
    }

    @Override
    public void onDiscard() {
        checked.clear();
        ((AbsBaseActivity) getActivity()).popBackStack();
    }

    static void showActiveHabits(Activity activity) {
        activity.startActivity(new Intent(activity, ActiveHabitsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }

    @Override
    public boolean isContentChanged() {
        return hasUnsavedChanges();
    }

    public boolean hasUnsavedChanges() {
        return !checked.isEmpty();
    }

    public int getCheckedItemsCount() {
        return checked.size();
    }

    /**
     * Deletes the checked custom goals once the user confirms.
     */
    protected void showDeleteHabitsDialog() {
        if (checked.isEmpty()) {
            Toast.makeText(getActivity(), R.string.add_none_checked, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.add_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (List<Goal> group : goals) {
                            for (Goal goal : group) {
                                if (checked.contains(goal.getId())) helper.deleteGoal(goal);
                            }
                        }
                        checked.clear();
                        load();
                    }
                }).show();
    }

    /**
     * The preview goes on the back stack: AddHabitActivity counts it among its screens.
     */
    protected void showHabitPreviewDialog(Goal goal, long group, OnCreateHabitListener listener) {
        if (getActivity() instanceof AddHabitActivity) ((AddHabitActivity) getActivity()).entry++;
    }

    /**
     * The stored result is dropped, so the test is taken again.
     */
    protected void startTest() {
        SharedPrefsManager.getInstance(getActivity()).saveTestResult(new HashMap<String, Float>());
    }

    protected abstract void deleteHabitFromCustomList();

    protected abstract boolean onCreateCustomHabitAction(Goal goal);

    protected abstract void onShareAction();

    protected abstract boolean onSubmitAction(int checkedCount, OnFragmentChangeListener.FragmentsType habitType);

    protected abstract void onCreateActiveHabitAction(Category category);

    protected abstract boolean hasAccess(int groupPosition);

    protected abstract void notifyUserAboutAccessRights();

    protected abstract Class getServiceClass();

    private class GoalsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public int getChildrenCount(int group) {
            return goals.get(group).size();
        }

        @Override
        public Object getGroup(int group) {
            return titles.get(group);
        }

        @Override
        public Object getChild(int group, int child) {
            return goals.get(group).get(child);
        }

        @Override
        public long getGroupId(int group) {
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
            if (view == null) view = View.inflate(getActivity(), android.R.layout.simple_expandable_list_item_1, null);
            ((TextView) view.findViewById(android.R.id.text1)).setText(titles.get(group));
            return view;
        }

        @Override
        public View getChildView(final int group, int child, boolean last, View view, ViewGroup parent) {
            if (view == null) view = View.inflate(getActivity(), R.layout.row_add_goal, null);
            final Goal goal = goals.get(group).get(child);
            ((TextView) view.findViewById(R.id.add_goal_text)).setText(goal.getText());
            CheckBox check = (CheckBox) view.findViewById(R.id.add_goal_check);
            check.setChecked(checked.contains(goal.getId()));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    if (!box.isChecked()) {
                        checked.remove(goal.getId());
                    } else if (hasAccess(group)) {
                        checked.add(goal.getId());
                    } else {
                        box.setChecked(false);
                        notifyUserAboutAccessRights();
                    }
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    }
}
