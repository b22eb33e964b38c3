/*
 * Checks which goal and advice packs the database holds after the first open, after
 * updateForNewPro and after a schema upgrade. Each test opens the helper through ORMLite's
 * OpenHelperManager and counts rows through its DAOs. PRO state lives in SharedPrefsManager, so
 * setPro has to run before updateForNewPro for the PRO packs to load. upgrade() makes Android run
 * the helper's upgrade path on the same data.
 */
package net.obmetra.zdravo;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.obmetra.zdravo.habitizer_library.model.advice.Advice;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The goal and advice packs, loaded on the first open, on a PRO purchase and on a database upgrade. */
public class DataJobsTest extends AppTestBase {

    /**
     * This field is null until open() runs, and upgrade() replaces it.
     */
    private DatabaseHelper helper;

    private void open() {
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
    }

    private void setPro() {
        SharedPrefsManager.getInstance(RuntimeEnvironment.getApplication()).setPROkeyBought(true);
    }

    /**
     * Counts goal rows whose text column equals the given text exactly. A result above 1 means a
     * pack was loaded twice.
     */
    private int goals(String text) throws Exception {
        return helper.getGoalDao().queryForFieldValuesArgs(Collections.<String, Object>singletonMap("text", text))
                .size();
    }

    private void assertRows(long goals, long advices) throws Exception {
        assertEquals(goals, helper.getGoalDao().countOf());
        assertEquals(advices, helper.getDao(Advice.class).countOf());
    }

    /** Reopens the database as written by version 1, so that Android upgrades it. */
    private void upgrade() {
        // Marks the file as schema version 1 and then reopens it. The open helper sees an older
        // version than its own and runs onUpgrade.
        helper.getWritableDatabase().setVersion(1);
        OpenHelperManager.releaseHelper();
        open();
    }

    @Test
    public void firstOpenHoldsDefaultGoalsAndWellnessAdvicesOnly() throws Exception {
        open();
        assertEquals(2, helper.getCategories(Goal.GoalDB.DEFAULT_HABITIZER).size());
        assertEquals(1, goals("Read 10 pages"));
        assertNotNull(helper.getRandomAdvice(Advice.AdviceDB.HEALTHY));
        assertNull(helper.getRandomAdvice(Advice.AdviceDB.WOMAN));
        assertNull(helper.getRandomAdvice(Advice.AdviceDB.PRODUCTIVITY));
        for (Goal.GoalDB db : new Goal.GoalDB[] {Goal.GoalDB.WELLNESS, Goal.GoalDB.WOMAN, Goal.GoalDB.PRODUCTIVITY}) {
            assertTrue(db.name(), helper.getCategories(db).isEmpty());
        }
    }

    @Test
    public void updateForNewProAddsPacksOnlyWithProAndOnce() throws Exception {
        open();
        // Without PRO, this changes nothing: the 4 goals and 3 advices of the first open stay as
        // they are.
        helper.updateForNewPro();
        assertRows(4, 3);

        setPro();
        helper.updateForNewPro();
        assertEquals(2, helper.getCategories(Goal.GoalDB.WOMAN).size());
        assertEquals(2, helper.getCategories(Goal.GoalDB.PRODUCTIVITY).size());
        assertNotNull(helper.getRandomAdvice(Advice.AdviceDB.WOMAN));
        // 4 woman and 4 productivity goals, 3 woman and 3 productivity advices; the wellness ones not again
        assertRows(12, 9);
        // A second call with PRO set adds no rows.
        helper.updateForNewPro();
        assertRows(12, 9);
    }

    @Test
    public void upgradeUpdatesOnlyPresentPacksWithoutDuplicates() throws Exception {
        open();
        // Without PRO, the upgrade refreshes only the default and wellness goals, each text
        // appearing once. The woman and productivity texts stay absent.
        upgrade();
        assertEquals(1, goals("Drink a glass of water after waking up"));
        assertEquals(1, goals("Sleep eight hours"));
        assertEquals(0, goals("Moisturise your hands") + goals("Clear your desk"));

        setPro();
        helper.updateForNewPro();
        // After PRO packs exist, an upgrade keeps one row per text in all four packs.
        upgrade();
        assertEquals(1, goals("Sleep eight hours"));
        assertEquals(1, goals("Use sunscreen"));
        assertEquals(1, goals("Moisturise your hands"));
        assertEquals(1, goals("Clear your desk"));
    }
}
