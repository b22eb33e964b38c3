/*
 * Shows the preferences XML in a ListView on a support fragment. It uses PreferenceManager's
 * non-public constructor and inflateFromResource through reflection. The fragment is retained, so
 * taskSaver lives through activity recreation. On detach the two task fields are unlinked.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.tasks.TasksSaver;

/** The preferences screen; retained, so taskSaver keeps the running export/import tasks across recreation. */
public abstract class AbsPreference extends Fragment {
    public TasksSaver taskSaver = new TasksSaver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The list gets android.R.id.list before the screen is bound to it.
        list.setId(android.R.id.list);
        try {
            // support-v4 has no PreferenceFragment: the screen is inflated through PreferenceManager's hidden API
            Constructor<PreferenceManager> c =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            // setAccessible is needed for both members, which are not public.
            c.setAccessible(true);
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
                    Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            // The root screen argument is null; the screen comes from R.xml.preferences.
            PreferenceScreen screen = (PreferenceScreen) inflate.invoke(
                    c.newInstance(getActivity(), 100), getActivity(), R.xml.preferences, null);
            // bind fills the given ListView with the screen's preferences.
            screen.bind(list);
        } catch (Exception e) {
            // Any reflection failure, such as a missing member on a platform, is rethrown
            // unchecked and fails view creation.
            throw new RuntimeException(e);
        }
        return list;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each task field is unlinked only when set; taskSaver itself stays with the retained
        // fragment.
        if (taskSaver.ew != null) taskSaver.ew.unlink();
        if (taskSaver.iw != null) taskSaver.iw.unlink();
    }
}
