/*
 * Tests the preference screen: habit export and import, the day-advice switch, and the theme
 * switch. Each test opens PrefsActivity with AsyncTasks run inline. click() picks a row of the
 * preference list and idles the looper. Export writes the single file in the app's external files
 * directory, and exportAndClear then deletes all habits. The test can therefore count what an
 * import brings back, either through the file picker or through ImportActivity.
 */
package net.obmetra.zdravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import net.obmetra.zdravo.activity.EmptyActivity;
import net.obmetra.zdravo.activity.ImportActivity;
import net.obmetra.zdravo.activity.PrefsActivity;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PrefsJobsTest extends AppTestBase {
    private PrefsActivity prefs;

    @Before
    public void openPrefs() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
    }

    /** Rows: 0 theme, 1 day advice, 3 export, 4 import. */
    private void click(int row) {
        ((ListView) prefs.getFragment().getView().findViewById(android.R.id.list)).performItemClick(null, row, 0);
        ShadowLooper.idleMainLooper();
    }

    private File exportAndClear() throws Exception {
        // Creates one habit from goal 1, so a good import must bring the count back to 1.
        prefs.getDatabaseHelper().createTargetGoal(prefs.getDatabaseHelper().getGoalDao().queryForId(1), null);
        click(3);
        // Export leaves one file in the directory, and this takes the first entry.
        File file = prefs.getExternalFilesDir(null).listFiles()[0];
        // Deletes every habit row, so the count starts at 0 before the import.
        prefs.getDatabaseHelper().getTargetGoalDao().deleteBuilder().delete();
        return file;
    }

    private void pick(File file) {
        click(4);
        // Import asks for a file with ACTION_GET_CONTENT. The picker's answer is given back as a
        // file Uri.
        Intent request = shadowOf(prefs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(prefs).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles once more, so that work posted by the import has run before the count and toast are
     * read.
     */
    private void assertHabitsAndToast(long habits, int toast) throws Exception {
        ShadowLooper.idleMainLooper();
        assertEquals(habits, prefs.getDatabaseHelper().getTargetGoalDao().countOf());
        assertEquals(prefs.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private ImportActivity importActivity(File file) {
        return Robolectric.buildActivity(ImportActivity.class,
                new Intent().putExtra(ImportActivity.EXPORTED_HABITS, file.getPath())).setup().get();
    }

    @Test
    public void exportThenPickedFileRestoresHabitsOnce() throws Exception {
        File file = exportAndClear();
        pick(file);
        assertHabitsAndToast(1, R.string.activity_pref_toast_imported);
        File spaced = new File(file.getParent(), "my backup." + prefs.getString(R.string.export_file_extension));
        file.renameTo(spaced);
        // A name with a space in it and the export extension still imports. Importing the same
        // habits again leaves 1 habit, not 2.
        pick(spaced);
        assertHabitsAndToast(1, R.string.activity_pref_toast_imported);
    }

    @Test
    public void pickedFileOfOtherKindOrMissingOnlyToasts() throws Exception {
        File file = exportAndClear();
        File other = new File(file.getPath() + ".txt");
        file.renameTo(other);
        // A .txt name is refused as invalid. The old path, now renamed away, no longer exists and
        // is reported as damaged.
        pick(other);
        assertHabitsAndToast(0, R.string.activity_pref_toast_file_invalid);
        pick(file);
        assertHabitsAndToast(0, R.string.activity_pref_toast_file_damaged);
    }

    @Test
    public void importActivityImportsOnlyGoodFiles() throws Exception {
        File file = exportAndClear();
        File other = new File(file.getPath() + "x");
        // A path with no file behind it is damaged. A real export with an extra "x" on its name is
        // invalid. Only the right name imports, and ImportActivity then finishes.
        importActivity(other);
        assertHabitsAndToast(0, R.string.activity_pref_toast_file_damaged);
        file.renameTo(other);
        importActivity(other);
        assertHabitsAndToast(0, R.string.activity_pref_toast_file_invalid);
        other.renameTo(file);
        assertTrue(importActivity(file).isFinishing());
        assertHabitsAndToast(1, R.string.activity_pref_toast_imported);
    }

    @Test
    public void themeSwitchRestartsThroughEmptyActivityAndDayAdviceIsStored() {
        SharedPrefsManager.getInstance(prefs).setIsConfirmed(true);
        click(1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(prefs)
                .getBoolean(prefs.getString(R.string.pr_day_advice_key), true));
        click(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(prefs).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), restart.getComponent().getClassName());
        // The first EmptyActivity built from the restart intent opens PrefsActivity once. A second
        // one built from the same intent opens it zero times.
        for (int times = 1; times >= 0; times--) {
            Activity empty = Robolectric.buildActivity(EmptyActivity.class, restart).setup().get();
            int opened = 0;
            for (Intent next; (next = shadowOf(empty).getNextStartedActivity()) != null; )
                if (next.getComponent().getClassName().equals(PrefsActivity.class.getName())) opened++;
            assertEquals(times, opened);
        }
    }
}
