/*
 * Writes the export file off the main thread and reports its path, or the failure, to the linked
 * activity. ImportWork reads the three lists back in this same order, so the order here must not
 * change.
 */
package net.obmetra.zdravo.habitizer_library.tasks;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

/** Writes all habits, the custom goals and the motivator templates to a file as three serialized lists. */
public class ExportWork extends LinkedWork<Void, String> {

    public ExportWork(Activity activity) {
        super(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        // The name is habits_ plus the current milliseconds and the export extension, in the app's
        // external files folder.
        File file = new File(context.getExternalFilesDir(null), "habits_" + System.currentTimeMillis()
                + "." + context.getString(R.string.export_file_extension));
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(helper.getTargetGoalDao().queryForAll());
            out.writeObject(helper.getCustomGoals());
            out.writeObject(helper.getCurrentMotivators(Motivator.State.INACTIVE));
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed, and the empty path tells report to show the failure
            // toast.
            file.delete();
            return "";
        }
    }

    @Override
    protected void report(String path) {
        Toast.makeText(activity, path.length() == 0
                ? activity.getString(R.string.activity_pref_toast_export_failed)
                : activity.getString(R.string.activity_pref_toast_exported, path),
                Toast.LENGTH_LONG).show();
    }
}
