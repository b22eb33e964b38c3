/*
 * Shows the add-habit menu: three buttons, each routed to a subclass hook, and a spinner of goal
 * packs. Every onStart rebuilds the spinner from the goal_packs names and the database, then
 * selects the pack whose name SharedPrefsManager holds. Picking an entry stores its name back, so
 * the stored value is a display name and not an enum. afterTest marks a screen opened straight
 * from a finished test. startTestIfShould launches the test activity only while no test result is
 * stored.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public abstract class AbsAddHabitMenuFragment extends SherlockFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreate and read by onStart, onItemSelected and startTestIfShould, so none of them
     * may run before onCreate.
     */
    protected SharedPrefsManager spManager;
    /** Display name of the default pack. */
    protected String default_db;
    /**
     * True only on a first creation (no saved state) of an activity whose intent has the boolean
     * "test result"; after a recreation it is false.
     */
    protected boolean afterTest;

    private Spinner packs;
    /**
     * Holds the names in spinner order, so a spinner position indexes it directly; it is cleared
     * and refilled on each onStart.
     */
    private final List<String> packNames = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spManager = SharedPrefsManager.getInstance(getActivity());
        // The finished test opens a new screen with "test result" set.
        afterTest = savedInstanceState == null && getActivity().getIntent().getBooleanExtra("test result", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_menu, container, false);
        v.findViewById(R.id.add_preinstalled).setOnClickListener(this);
        v.findViewById(R.id.add_recommended).setOnClickListener(this);
        v.findViewById(R.id.add_custom).setOnClickListener(this);
        packs = (Spinner) v.findViewById(R.id.add_pack_spinner);
        packs.setOnItemSelectedListener(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only packs with goals in the database.
        String[] names = getResources().getStringArray(R.array.goal_packs);
        packNames.clear();
        // names is indexed by enum ordinal, so goal_packs needs one entry per GoalDB in
        // declaration order. The default pack is kept even when it has no categories; any other
        // pack is listed only if it has some.
        for (Goal.GoalDB db : Goal.GoalDB.values()) {
            if (db == getDefaultDB() || !((IDatabaseHelperContainer) getActivity()).getDatabaseHelper().getCategories(db).isEmpty()) {
                packNames.add(names[db.ordinal()]);
            }
        }
        packs.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, packNames));
        // indexOf gives -1 when the stored name is not listed, for example a pack that is now
        // empty; Math.max turns that into 0, the first entry.
        packs.setSelection(Math.max(0, packNames.indexOf(spManager.getCurrentDB(default_db))));
    }

    @Override
    public void onClick(View v) {
        // Any view other than the first two buttons goes to onSelectCustom; only add_custom is
        // also registered here.
        if (v.getId() == R.id.add_preinstalled) onSelectPreinstalled();
        else if (v.getId() == R.id.add_recommended) onSelectRecommended();
        else onSelectCustom();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The stored name is what onStart later finds with indexOf.
        spManager.updateSelectedDB(packNames.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    protected boolean startTestIfShould(Class testActivity) {
        // Returns false without launching once a result exists; true means the test activity was
        // started.
        if (spManager.getTestResult() != null) return false;
        startActivity(new Intent(getActivity(), testActivity));
        return true;
    }

    protected abstract void onSelectPreinstalled();

    protected abstract void onSelectRecommended();

    protected abstract void onSelectCustom();

    protected abstract void showTestFragment();

    protected abstract Goal.GoalDB getDefaultDB();
}
