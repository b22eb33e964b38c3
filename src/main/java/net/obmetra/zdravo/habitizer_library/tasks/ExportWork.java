package net.obmetra.zdravo.habitizer_library.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/** Writes all habits, the custom goals and the motivator templates to a file as three serialized lists. */
public class ExportWork extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final AbsDatabaseHelper helper;
    private Activity activity;
    /** Kept until a linked activity is told */
    private String result;

    public ExportWork(Activity activity) {
        context = activity.getApplicationContext();
        helper = ((IDatabaseHelperContainer) activity).getDatabaseHelper();
    }

    public void link(Activity activity) {
        this.activity = activity;
        if (result != null) onPostExecute(result);
    }

    public void unlink() {
        activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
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
            file.delete();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String path) {
        result = path;
        if (activity == null) return;
        Toast.makeText(activity, path.length() == 0
                ? activity.getString(R.string.activity_pref_toast_export_failed)
                : activity.getString(R.string.activity_pref_toast_exported, path),
                Toast.LENGTH_LONG).show();
        result = null;
    }
}
