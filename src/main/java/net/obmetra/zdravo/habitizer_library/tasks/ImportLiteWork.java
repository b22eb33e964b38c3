package net.obmetra.zdravo.habitizer_library.tasks;

import android.app.Activity;
import android.content.Intent;

/** Imports a file exported by the lite app; then the import screen closes into the app's start. */
public class ImportLiteWork extends ImportWork {

    public ImportLiteWork(Activity activity) {
        super(activity);
    }

    @Override
    protected void report(Boolean ok) {
        super.report(ok);
        Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (ok && start != null) activity.startActivity(start);
        activity.finish();
    }
}
