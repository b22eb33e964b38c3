/*
 * Runs helper.updateForNewPro off the main thread when the order is pro. It then shows a toast on
 * a linked activity and passes the result to every registered observer. link must come before
 * execute, because the background step uses the linked helper.
 */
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

/** Runs the database update of a bought item, then tells its observers. */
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
        // An observer registered twice is still told only once.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(ProObserver observer) {
        observers.remove(observer);
    }

    @Override
    protected Boolean doInBackground(DatabaseOrder... orders) {
        // Only the first order is checked; a non-pro order leaves the database unchanged and
        // reports false.
        if (!orders[0].isPro()) return false;
        helper.updateForNewPro();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean pro) {
        if (pro && activity != null) {
            Toast.makeText(activity, R.string.billing_pro_ready, Toast.LENGTH_SHORT).show();
        }
        // Observers also hear false, while the toast needs both true and a linked activity.
        for (ProObserver observer : observers) {
            observer.update(pro);
        }
    }
}
