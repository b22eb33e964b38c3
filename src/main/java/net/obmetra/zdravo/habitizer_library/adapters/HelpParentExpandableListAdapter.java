/*
 * Turns two parallel string-array resources into the maps SimpleExpandableListAdapter expects.
 * Every group and child is a one-entry map under "text", bound to android.R.id.text1.
 */
package net.obmetra.zdravo.habitizer_library.adapters;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.obmetra.zdravo.R;

/**
 * Help topics (R.array.help_topics), each opening to its text (R.array.help_texts, same order).
 */
public class HelpParentExpandableListAdapter extends SimpleExpandableListAdapter {
    /**
     * The single key shared by group and child maps, together with its target view.
     */
    private static final String[] FROM = {"text"};
    private static final int[] TO = {android.R.id.text1};

    public HelpParentExpandableListAdapter(Context context) {
        super(context, rows(context, R.array.help_topics), android.R.layout.simple_expandable_list_item_1,
                FROM, TO, texts(context), android.R.layout.simple_list_item_1, FROM, TO);
    }

    /**
     * One singleton map per array entry, in array order.
     */
    private static List<Map<String, String>> rows(Context context, int arrayId) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String text : context.getResources().getStringArray(arrayId)) {
            rows.add(Collections.singletonMap(FROM[0], text));
        }
        return rows;
    }

    /**
     * Each help text becomes a one-item child list, so group i expands to text i; the two arrays
     * must have the same length, because children are matched to groups by index.
     */
    private static List<List<Map<String, String>>> texts(Context context) {
        List<List<Map<String, String>>> texts = new ArrayList<List<Map<String, String>>>();
        for (Map<String, String> text : rows(context, R.array.help_texts)) {
            texts.add(Collections.singletonList(text));
        }
        return texts;
    }
}
