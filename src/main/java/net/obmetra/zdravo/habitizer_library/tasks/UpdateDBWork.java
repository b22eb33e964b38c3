package net.obmetra.zdravo.habitizer_library.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.ProObserver;
import net.obmetra.zdravo.habitizer_library.model.billing.DatabaseOrder;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/**
 * Runs the database update of bought items and then tells its observers. The activity is only
 * used to report the end; it may be unlinked and relinked while the work runs.
 */
public class UpdateDBWork extends AsyncTask<DatabaseOrder, Void, Boolean> {
    private final List<ProObserver> observers = new ArrayList<ProObserver>();
    private Activity activity;
    private AbsDatabaseHelper helper;

    public void link(Activity activity, AbsDatabaseHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    public void unlink() {
        activity = null;
    }

    public void registerObserver(ProObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(ProObserver observer) {
        observers.remove(observer);
    }

    @Override
    protected Boolean doInBackground(DatabaseOrder... orders) {
        boolean pro = false;
        for (DatabaseOrder order : orders) {
            if (order.isPro()) {
                helper.updateForNewPro();
                pro = true;
            }
        }
        return pro;
    }

    @Override
    protected void onPostExecute(Boolean pro) {
        if (pro && activity != null) {
            Toast.makeText(activity, R.string.billing_pro_ready, Toast.LENGTH_SHORT).show();
        }
        for (ProObserver observer : new ArrayList<ProObserver>(observers)) {
            observer.update(pro);
        }
    }
}
