/*
 * Seeds and upgrades the habit database from raw XML resources, deciding for each goal set whether
 * to load it from the purchase and presence flags in SharedPrefsManager. The base class makes the
 * calls; this subclass only picks which resource goes into which Goal.GoalDB or Advice.AdviceDB
 * bucket. An upgrade to PRO loads the newly unlocked goals and advices before marking every goal
 * set as bought, then clears any saved email sign-in.
 */
package net.obmetra.zdravo;

import android.content.Context;

import net.obmetra.zdravo.habitizer_library.model.advice.Advice;
import net.obmetra.zdravo.habitizer_library.model.advice.AdviceList;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public class DatabaseHelper extends AbsDatabaseHelper {

    public DatabaseHelper(Context ctx) {
        super(ctx);
    }

    @Override
    protected void fillDatabaseWithDefaultGoals() {
        // Default goals are loaded on every call with no presence check, whereas each extra set
        // below is skipped once hasDatabase reports it.
        fillDatabaseWithGoals(R.raw.goals_default, Goal.GoalDB.DEFAULT_HABITIZER);

        // Wellness, woman and productivity goals need the PRO key here; without it only the
        // default set is seeded.
        if (SharedPrefsManager.getInstance(context).isPROkeyBought()) {
            SharedPrefsManager spManager = SharedPrefsManager.getInstance(context);
            if (!spManager.hasDatabase(Goal.GoalDB.WELLNESS)) {
                fillDatabaseWithGoals(R.raw.goals_wellness, Goal.GoalDB.WELLNESS);
            }

            if (!spManager.hasDatabase(Goal.GoalDB.WOMAN)) {
                fillDatabaseWithGoals(R.raw.goals_woman, Goal.GoalDB.WOMAN);
            }

            if (!spManager.hasDatabase(Goal.GoalDB.PRODUCTIVITY)) {
                fillDatabaseWithGoals(R.raw.goals_productivity, Goal.GoalDB.PRODUCTIVITY);
            }
        }
    }

    @Override
    protected void fillDatabaseWithDefaultAdvices() {
        SharedPrefsManager spManager = SharedPrefsManager.getInstance(context);
        // Presence is checked against the goal sets, so an advice set loads only while the
        // matching goal set is absent; wellness advices need no PRO key, unlike the two below.
        if (!spManager.hasDatabase(Goal.GoalDB.WELLNESS)) {
            fillFromAdviceList(getXml(context.getResources().openRawResource(R.raw.advices_wellness),
                    AdviceList.class), this, context, Advice.AdviceDB.HEALTHY);
        }

        if (spManager.isPROkeyBought()) {
            if (!spManager.hasDatabase(Goal.GoalDB.WOMAN)) {
                fillFromAdviceList(getXml(context.getResources().openRawResource(R.raw.advices_woman),
                        AdviceList.class), this, context, Advice.AdviceDB.WOMAN);
            }

            if (!spManager.hasDatabase(Goal.GoalDB.PRODUCTIVITY)) {
                fillFromAdviceList(getXml(context.getResources().openRawResource(R.raw.advices_productivity),
                        AdviceList.class), this, context, Advice.AdviceDB.PRODUCTIVITY);
            }
        }
    }

    @Override
    public void createSupplementaryTables() {
        addNewTables();
    }

    @Override
    public void updateForNewPro() {
        SharedPrefsManager spManager = SharedPrefsManager.getInstance(context);
        if (spManager.isPROkeyBought()) {
            // Wellness goals are not loaded here, only the two sets below; wellness advices can
            // still come in through fillDatabaseWithDefaultAdvices.
            if (!spManager.hasDatabase(Goal.GoalDB.WOMAN)) {
                fillDatabaseWithGoals(R.raw.goals_woman, Goal.GoalDB.WOMAN);
            }

            if (!spManager.hasDatabase(Goal.GoalDB.PRODUCTIVITY)) {
                fillDatabaseWithGoals(R.raw.goals_productivity, Goal.GoalDB.PRODUCTIVITY);
            }

            fillDatabaseWithDefaultAdvices();

            // Runs after every fill, so whatever it records cannot change the hasDatabase checks
            // made earlier in this call.
            for (Goal.GoalDB db : Goal.GoalDB.values()) {
                spManager.updateBoughtDatabases(db);
            }

            // After the upgrade the email sign-in is turned off and the stored account replaced by
            // one with blank fields.
            spManager.setUserAuthenticateIn(Friend.SocialNetwork.EMAIL, false);
            spManager.saveUserEmailAccount(new EmailConfiguration.UserEmailAccount("", ""));
        }
    }

    @Override
    protected void firstHabitsUpdate() {
        fillDatabaseWithGoals(R.raw.goals_db_update_def, Goal.GoalDB.DEFAULT_HABITIZER);
        SharedPrefsManager spManager = SharedPrefsManager.getInstance(context);
        // Unlike initial seeding, update resources go only into sets already present, so a set
        // that was never installed gets no update rows.
        if (spManager.hasDatabase(Goal.GoalDB.WOMAN)) {
            fillDatabaseWithGoals(R.raw.goals_db_update_woman, Goal.GoalDB.WOMAN);
        }
        if (spManager.hasDatabase(Goal.GoalDB.PRODUCTIVITY)) {
            fillDatabaseWithGoals(R.raw.goals_db_update_productivity, Goal.GoalDB.PRODUCTIVITY);
        }
    }

}
