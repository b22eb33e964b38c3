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

/**
 * Preferences screen (res/xml/preferences.xml) as a support fragment: the PreferenceManager is
 * built through its hidden constructor and the screen bound to a plain ListView. The fragment is
 * retained, so taskSaver keeps the running export/import tasks across recreation.
 */
public abstract class AbsPreference extends Fragment {
    public TasksSaver taskSaver = new TasksSaver();

    private PreferenceManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        try {
            Constructor<PreferenceManager> c =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            manager = c.newInstance(getActivity(), 100);
            PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
                    new Class[]{Context.class, int.class, PreferenceScreen.class},
                    getActivity(), R.xml.preferences, null);
            call("setPreferences", new Class[]{PreferenceScreen.class}, screen);
            screen.bind(list);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Lets dialog preferences dismiss their dialogs
            call("dispatchActivityDestroy", new Class[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity is going away: tasks report to the next one once it links them again
        if (taskSaver.ew != null) taskSaver.ew.unlink();
        if (taskSaver.iw != null) taskSaver.iw.unlink();
    }

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = PreferenceManager.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(manager, args);
    }
}
