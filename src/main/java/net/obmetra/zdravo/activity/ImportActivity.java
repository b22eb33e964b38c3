/*
 * Imports exported habits from a file whose path arrives in the intent, running an ImportLiteWork
 * task that survives configuration changes: onRetainNonConfigurationInstance unlinks the task and
 * hands it over in a TasksSaver, and the next onCreate links it to the new instance. A fresh start
 * checks that the file exists, is readable and ends with the export extension before starting the
 * task. The database helper is created lazily and handed out through IDatabaseHelperContainer.
 */
package net.obmetra.zdravo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.tasks.ImportLiteWork;
import net.obmetra.zdravo.habitizer_library.tasks.TasksSaver;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

public class ImportActivity extends Activity implements IDatabaseHelperContainer {
    public static final String EXPORTED_HABITS = "exported_habits_path";

    private DatabaseHelper databaseHelper;
    private ImportLiteWork importWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained TasksSaver holds the task of the previous instance, and no new import is
        // started.
        if (getLastNonConfigurationInstance() != null) {
            importWork = ((TasksSaver) getLastNonConfigurationInstance()).ilw;
            if (importWork != null) importWork.link(this);
        } else {
            // Get file from intent
            String path = getIntent().getStringExtra(EXPORTED_HABITS);
            // The extra must be present, because new File rejects a null path with a
            // NullPointerException.
            File resource = new File(path);

            if (resource.exists() && resource.canRead()) {
                // Checked of extension file
                try {
                    // Takes the last n characters of the path, n being the length of the extension
                    // resource; if the path is shorter, substring throws, the trace is printed and
                    // the import still goes ahead.
                    String ext = path.substring(path.length() - getString(R.string.export_file_extension).length());
                    if (!ext.equals(getString(R.string.export_file_extension))) {
                        Toast.makeText(this, getString(R.string.activity_pref_toast_file_invalid), Toast.LENGTH_SHORT).show();
                        // On a wrong extension only the toast is shown, and the activity stays
                        // open without importing.
                        return;
                    }
                } catch (Exception e) { e.printStackTrace(); }

                importWork = new ImportLiteWork(this);
                importWork.link(this);
                importWork.execute(resource);
            } else {
                Toast.makeText(this, getString(R.string.activity_pref_toast_file_damaged), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        FlurryAgent.onEndSession(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        TasksSaver ts = new TasksSaver();
        ts.ilw = importWork;
        // The task is detached before handover; the new instance links it again in onCreate.
        if (importWork != null) importWork.unlink();
        return ts;
    }

    @Override
    public AbsDatabaseHelper getDatabaseHelper() {
        // Created on the first request and reused for later calls.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
