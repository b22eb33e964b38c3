/*
 * Shows help topics in an expandable list and toggles the sliding menu from the home button.
 */
package net.obmetra.zdravo.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.BaseActivity;
import net.obmetra.zdravo.habitizer_library.adapters.HelpParentExpandableListAdapter;

/**
 * Fragment with help
 */

public class HelpFragment extends SherlockFragment {

    ExpandableListView listView;
    ExpandableListAdapter adapter;

    /**
     * Retained, so the adapter built on the first view creation is reused whenever the view is
     * recreated.
     */
    public HelpFragment(){
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar bar = getSherlockActivity().getSupportActionBar();
        bar.show();
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(R.string.fragment_help_title);
        View v = inflater.inflate(R.layout.fragment_help_parent, null);
        if (adapter == null) adapter = new HelpParentExpandableListAdapter(getActivity());
        listView = (ExpandableListView) v.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        // Home goes through toggleSlidingMenuIfAvailable; every other item falls to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).toggleSlidingMenuIfAvailable();
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }
}
