/*
 * Builds an expandable list of goals for one screen type. It shows either a single group of the
 * user's own goals, or the categories of a goal pack: all of them, or only those the stored test
 * scored above zero. One set keeps the checked goal ids across reloads. onSave turns each checked
 * goal into a habit, starts the subclass's service and moves to the active habits screen.
 * Subclasses decide which groups the user may open and supply the submit, share, create and delete
 * hooks.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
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
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener.FragmentsType;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Category;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Goals to add by category: of the selected pack, the user's own or the test's recommendations.
 */
public abstract class AbsAddHabitFragment extends SherlockFragment implements OnSaveListener, IContentChecker {

    /**
     * Read from the fragment arguments in onCreate, so setType must run before the fragment is
     * created.
     */
    private FragmentsType type;
    protected AbsDatabaseHelper helper;
    /**
     * titles and goals run in parallel: index i holds one group's heading and its goals, and
     * GoalsAdapter reads both by that index.
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<List<Goal>> goals = new ArrayList<List<Goal>>();
    /**
     * Ids of checked goals across all groups. load leaves this set alone, so checks survive a
     * reload.
     */
    private final Set<Integer> checked = new HashSet<Integer>();
    private ExpandableListView list;
    private final GoalsAdapter adapter = new GoalsAdapter();

    public void setType(FragmentsType type) {
        Bundle args = new Bundle();
        // The framework keeps the arguments, so the type survives the fragment being re-created.
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (FragmentsType) getArguments().getSerializable("type");
        helper = ((IDatabaseHelperContainer) getActivity()).getDatabaseHelper();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ExpandableListView(getActivity());
        list.setAdapter(adapter);
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
                // Returning false lets the list expand or collapse the group; returning true
                // blocks that and tells the user instead.
                if (hasAccess(group)) return false;
                notifyUserAboutAccessRights();
                return true;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // The packed position encodes group and child in one long for the preview.
                showHabitPreviewDialog(goals.get(group).get(child),
                        ExpandableListView.getPackedPositionForChild(group, child),
                        (OnCreateHabitListener) getActivity());
                return true;
            }
        });
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on every start shows goals that were added or deleted on other screens.
        load();
    }

    private void load() {
        // Both lists are cleared together so they stay the same length.
        titles.clear();
        goals.clear();
        if (type == FragmentsType.ADD_TASK_USERS) {
            titles.add(getString(R.string.add_custom));
            goals.add(helper.getCustomGoals());
        } else {
            SharedPrefsManager prefs = SharedPrefsManager.getInstance(getActivity());
            Map<String, Float> scores = prefs.getTestResult();
            String[] names = getResources().getStringArray(R.array.goal_packs);
            // The test scores the categories of the default pack.
            int pack = type == FragmentsType.ADD_TASK_REC ? 0 : Arrays.asList(names).indexOf(prefs.getCurrentDB(names[0]));
            // Recommendations always use pack 0. Otherwise the stored pack name, defaulting to the
            // first, is looked up in goal_packs; a name not found there gives -1, which max turns
            // into 0. The position indexes Goal.GoalDB, so that enum and the array must list packs
            // in the same order.
            for (Category c : helper.getCategories(Goal.GoalDB.values()[Math.max(0, pack)])) {
                // With no stored result every score is null, so only ADD_TASK_ALL shows any
                // category.
                Float score = scores == null ? null : scores.get(c.getKey());
                // For example, scores sport=0.4 and food=0 keep only sport on the recommendation
                // screen.
                if (type == FragmentsType.ADD_TASK_ALL || score != null && score > 0) {
                    titles.add(c.getName());
                    goals.add(helper.getGoals(c));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Except on the all-goals screen, every group the user may open is expanded.
        for (int i = 0; type != FragmentsType.ADD_TASK_ALL && i < titles.size(); i++) {
            if (hasAccess(i)) list.expandGroup(i);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_habit, menu);
        // Custom goal actions show only on the user's list, and retest shows only on
        // recommendations.
        menu.setGroupVisible(R.id.add_custom_actions, type == FragmentsType.ADD_TASK_USERS);
        menu.findItem(R.id.add_retest).setVisible(type == FragmentsType.ADD_TASK_REC);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_submit) {
            onSave();
        } else if (id == R.id.add_share) {
            onShareAction();
            // onShareAction runs first, and then a chooser offers the app name as plain text.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
            startActivity(Intent.createChooser(share, item.getTitle()));
        } else if (id == R.id.add_new_goal) {
            // onActivityResult tells results apart by resultCode alone.
            startActivityForResult(new Intent(getActivity(), NewHabitActivity.class), 0);
        } else if (id == R.id.add_create) {
            ((AbsBaseActivity) getActivity()).onFragmentChanged(FragmentsType.CREATE_HABIT, null);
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
        if (resultCode == Activity.RESULT_OK) {
            Goal goal = (Goal) data.getSerializableExtra("goal");
            // The new goal is checked only when the subclass hook accepts it; a cancelled screen
            // changes nothing.
            if (onCreateCustomHabitAction(goal)) checked.add(goal.getId());
        }
    }

    @Override
    public void onSave() {
        // With nothing checked, the user is told and nothing is stored.
        if (checked.isEmpty()) {
            Toast.makeText(getActivity(), R.string.add_none_checked, Toast.LENGTH_SHORT).show();
            return;
        }
        // The subclass may veto the submit, and the checks then stay as they are.
        if (!onSubmitAction(getCheckedItemsCount(), type)) return;
        // Walks every group, so each checked goal in any group gets one habit; checked ids no
        // longer in the lists are skipped.
        for (List<Goal> group : goals) {
            for (Goal goal : group) {
                if (!checked.contains(goal.getId())) continue;
                helper.createTargetGoal(goal, null);
                onCreateActiveHabitAction(goal.getCategory());
            }
        }
        // Cleared before leaving, so hasUnsavedChanges reports false.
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
        // CLEAR_TOP returns to an existing active habits screen and drops the screens above it;
        // finish closes this one.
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

    protected void showDeleteHabitsDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.add_delete)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only from the first group, which is the user's own list on that
                        // screen. remove returns true only for checked goals, so unchecked ones
                        // stay.
                        for (Goal goal : goals.get(0)) {
                            if (checked.remove(goal.getId())) helper.deleteGoal(goal);
                        }
                        // Reloads so the deleted goals leave the list.
                        load();
                    }
                }).show();
    }

    /** The preview goes on the back stack: AddHabitActivity counts it among its screens. */
    protected void showHabitPreviewDialog(Goal goal, long packedPosition, OnCreateHabitListener listener) {
        // On any other activity this does nothing.
        if (getActivity() instanceof AddHabitActivity) ((AddHabitActivity) getActivity()).entry++;
    }

    /** Drops the stored result, so the test is taken again. */
    protected void startTest() {
        // An empty map makes every score null, so the recommendation screen shows no group until a
        // new result is saved.
        SharedPrefsManager.getInstance(getActivity()).saveTestResult(new HashMap<String, Float>());
    }

    protected abstract void deleteHabitFromCustomList();

    protected abstract boolean onCreateCustomHabitAction(Goal goal);

    protected abstract void onShareAction();

    protected abstract boolean onSubmitAction(int checkedCount, FragmentsType habitType);

    protected abstract void onCreateActiveHabitAction(Category category);

    protected abstract boolean hasAccess(int groupPosition);

    protected abstract void notifyUserAboutAccessRights();

    protected abstract Class getServiceClass();

    /**
     * Reads the parallel titles and goals lists. Group and child ids are only positions, hence
     * hasStableIds is false.
     */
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
            // A recycled view is reused, and only its text is reset.
            if (view == null) view = View.inflate(getActivity(), android.R.layout.simple_expandable_list_item_1, null);
            ((TextView) view).setText(titles.get(group));
            return view;
        }

        @Override
        public View getChildView(final int group, int child, boolean last, View view, ViewGroup parent) {
            if (view == null) view = View.inflate(getActivity(), R.layout.row_add_goal, null);
            final Goal goal = goals.get(group).get(child);
            ((TextView) view.findViewById(R.id.add_goal_text)).setText(goal.getText());
            CheckBox check = (CheckBox) view.findViewById(R.id.add_goal_check);
            // The box state is reset from checked on every bind, since a recycled row may have
            // shown another goal.
            check.setChecked(checked.contains(goal.getId()));
            // The listener is replaced on each bind, so it always refers to this row's goal and
            // group.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    // Unchecking is always allowed. Checking needs access to the group; otherwise
                    // the box is cleared again and the user is told.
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
            // Children must be selectable for the child click listener to fire.
            return true;
        }
    }
}
