/*
 * Keeps a finished result until an activity is linked: onPostExecute stores it and returns while
 * no activity is linked, and link replays it. The activity must implement
 * IDatabaseHelperContainer, because the constructor casts it to get the helper. The constructor
 * does not link that activity.
 */
package net.obmetra.zdravo.habitizer_library.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/** A task that reports to the activity linked to it; a result that finds none waits for the next link. */
public abstract class LinkedWork<Params, Result> extends AsyncTask<Params, Void, Result> {
    protected final Context context;
    protected final AbsDatabaseHelper helper;
    protected Activity activity;
    private Result result;

    public LinkedWork(Activity activity) {
        context = activity.getApplicationContext();
        helper = ((IDatabaseHelperContainer) activity).getDatabaseHelper();
    }

    public void link(Activity activity) {
        this.activity = activity;
        // A null result is never held, so it is never replayed.
        if (result != null) onPostExecute(result);
    }

    public void unlink() {
        activity = null;
    }

    @Override
    protected void onPostExecute(Result result) {
        this.result = result;
        if (activity == null) return;
        this.result = null;
        report(result);
    }

    protected abstract void report(Result result);
}
