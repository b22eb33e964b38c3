package net.obmetra.zdravo.habitizer_library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import net.obmetra.zdravo.R;

/**
 * Help topics (R.array.help_topics), each opening to its text (R.array.help_texts, same order).
 */
public class HelpParentExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final String[] topics;
    private final String[] texts;

    public HelpParentExpandableListAdapter(Context context) {
        this.context = context;
        topics = context.getResources().getStringArray(R.array.help_topics);
        texts = context.getResources().getStringArray(R.array.help_texts);
    }

    @Override
    public int getGroupCount() {
        return topics.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return topics[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return texts[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textView(android.R.layout.simple_expandable_list_item_1, topics[groupPosition], convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return textView(android.R.layout.simple_list_item_1, texts[groupPosition], convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private View textView(int layout, String text, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(text);
        return view;
    }
}
