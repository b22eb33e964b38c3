/*
 * ORMLite open helper for the habit database, with subclasses supplying the default content and
 * upgrade steps. On first creation it creates the model tables, then the subclass's extra tables,
 * goals and advices. On upgrade it creates any missing tables and runs the subclass's habit
 * update. Seed data comes from XML raw resources parsed with Simple XML, skipping entries already
 * present. Many queries go through find, and the target-goal methods keep reminders and the
 * has-active-habits preference in step with the rows they change.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.obmetra.zdravo.habitizer_library.model.advice.Advice;
import net.obmetra.zdravo.habitizer_library.model.advice.AdviceList;
import net.obmetra.zdravo.habitizer_library.model.goal.Category;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.goal.GoalList;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.notifications.ReminderScheduler;

public abstract class AbsDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Every model listed here is created by addNewTables on both create and upgrade, so a new
     * model table must be added to this array.
     */
    private static final Class<?>[] TABLES = {Category.class, Goal.class, Motivator.class, TargetGoal.class,
            Advice.class};

    protected Context context;

    public AbsDatabaseHelper(Context context) {
        // Version 2 of zdravo.db; raising the number makes Android call onUpgrade on existing
        // databases.
        super(context, "zdravo.db", null, 2);
        this.context = context;
    }

    /**
     * Runs once for a new database file; tables come first because the seeding steps insert into
     * them.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        addNewTables();
        createSupplementaryTables();
        fillDatabaseWithDefaultGoals();
        fillDatabaseWithDefaultAdvices();
    }

    /**
     * The version numbers are ignored. Any upgrade creates missing tables, leaving existing ones
     * and their rows alone, and then runs firstHabitsUpdate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        addNewTables();
        firstHabitsUpdate();
    }

    protected abstract void fillDatabaseWithDefaultGoals();

    protected abstract void fillDatabaseWithDefaultAdvices();

    public abstract void createSupplementaryTables();

    public abstract void updateForNewPro();

    protected abstract void firstHabitsUpdate();

    /**
     * createTableIfNotExists makes this repeatable; SQL errors become unchecked exceptions, so the
     * lifecycle callbacks need no throws clause.
     */
    protected void addNewTables() {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(getConnectionSource(), table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses a GoalList from the raw resource, tags each category with the pack name, and inserts
     * categories with createIfNotExists keyed by id. A goal is added only when no goal with the
     * same category key and text exists. Running this twice on the same file therefore adds each
     * goal once.
     */
    protected void fillDatabaseWithGoals(int rawId, Goal.GoalDB db) {
        GoalList list = getXml(context.getResources().openRawResource(rawId), GoalList.class);
        RuntimeExceptionDao<Goal, Integer> goalDao = getRuntimeExceptionDao(Goal.class);
        for (Category category : list.getCategories()) {
            category.setDb(db.name());
            getRuntimeExceptionDao(Category.class).createIfNotExists(category);
            for (Goal goal : category.getGoals()) {
                if (find(Goal.class, "category_id", category.getKey(), "text", goal.getText()).isEmpty()) {
                    goal.setCategory(category);
                    goalDao.create(goal);
                }
            }
        }
    }

    /**
     * Adds advices from an already parsed list, skipping any whose text already exists in any
     * pack; a skipped advice keeps its earlier pack.
     */
    protected static void fillFromAdviceList(AdviceList list, AbsDatabaseHelper helper, Context context,
            Advice.AdviceDB db) {
        RuntimeExceptionDao<Advice, Integer> dao = helper.getRuntimeExceptionDao(Advice.class);
        for (Advice advice : list.getAdvices()) {
            if (helper.find(Advice.class, "textContent", advice.getTextContent()).isEmpty()) {
                advice.setDb(db.name());
                dao.create(advice);
            }
        }
    }

    /**
     * The stream is closed whether parsing succeeds or not, and any parse or close error is
     * rethrown unchecked.
     */
    protected <T> T getXml(InputStream in, Class<T> cls) {
        try {
            try {
                return new Persister().read(cls, in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes alternating column names and values, e.g. ("category_id", key, "custom", false), and
     * returns the rows matching all pairs. An odd count throws ArrayIndexOutOfBoundsException, and
     * a repeated column keeps its last value. The Args query binds the values as arguments instead
     * of pasting them into SQL.
     */
    public <T> List<T> find(Class<T> cls, Object... columnValues) {
        Map<String, Object> args = new HashMap<String, Object>();
        for (int i = 0; i < columnValues.length; i += 2) {
            args.put((String) columnValues[i], columnValues[i + 1]);
        }
        RuntimeExceptionDao<T, ?> dao = getRuntimeExceptionDao(cls);
        return dao.queryForFieldValuesArgs(args);
    }

    private SharedPrefsManager spManager() {
        return SharedPrefsManager.getInstance(context);
    }

    /**
     * These raw DAOs throw checked SQLException, unlike the RuntimeExceptionDao calls used
     * elsewhere in this class.
     */
    public Dao<TargetGoal, Integer> getTargetGoalDao() throws SQLException {
        return getDao(TargetGoal.class);
    }

    public Dao<Category, String> getCategoryDao() throws SQLException {
        return getDao(Category.class);
    }

    public Dao<Goal, Integer> getGoalDao() throws SQLException {
        return getDao(Goal.class);
    }

    public Dao<Motivator, Integer> getMotivatorDao() throws SQLException {
        return getDao(Motivator.class);
    }

    /**
     * Picks uniformly among the pack's advices, e.g. 3 rows give index 0, 1 or 2; returns null
     * when the pack has none.
     */
    public Advice getRandomAdvice(Advice.AdviceDB db) {
        List<Advice> advices = find(Advice.class, "db", db.name());
        return advices.isEmpty() ? null : advices.get(new Random().nextInt(advices.size()));
    }

    /**
     * Null when no advice has this id.
     */
    public Advice getAdviceById(int id) {
        RuntimeExceptionDao<Advice, Integer> dao = getRuntimeExceptionDao(Advice.class);
        return dao.queryForId(id);
    }

    /**
     * Null when no target goal has this id.
     */
    public TargetGoal getTargetGoalById(int id) {
        RuntimeExceptionDao<TargetGoal, Integer> dao = getRuntimeExceptionDao(TargetGoal.class);
        return dao.queryForId(id);
    }

    /**
     * Inserts when the id is new, otherwise updates the row.
     */
    public void createOrUpdateMotivator(Motivator motivator) {
        getRuntimeExceptionDao(Motivator.class).createOrUpdate(motivator);
    }

    public List<Motivator> getCurrentMotivators(Motivator.State state) {
        return find(Motivator.class, "state", state);
    }

    public List<Motivator> getQueuedMotivators() {
        return getCurrentMotivators(Motivator.State.QUEUED);
    }

    public List<Category> getCategories(Goal.GoalDB db) {
        return find(Category.class, "db", db.name());
    }

    /**
     * Goals of the category that are not custom; custom goals filed under it are left out.
     */
    public List<Goal> getGoals(Category category) {
        return find(Goal.class, "category_id", category.getKey(), "custom", false);
    }

    public List<Goal> getCustomGoals() {
        return find(Goal.class, "custom", true);
    }

    /**
     * A goal without a category is filed under a shared "custom" category. That category is
     * created on first use and reused afterwards, since createIfNotExists matches by id.
     */
    public Goal createCustomGoal(Goal goal) {
        if (goal.getCategory() == null) {
            Category custom = new Category("custom", "custom");
            getRuntimeExceptionDao(Category.class).createIfNotExists(custom);
            goal.setCategory(custom);
        }
        goal.setCustom(true);
        getRuntimeExceptionDao(Goal.class).create(goal);
        return goal;
    }

    /**
     * A goal still referenced by a target goal is kept so that habit keeps its goal, and clearing
     * the custom flag removes it from getCustomGoals. Otherwise the row is deleted.
     */
    public void deleteGoal(Goal goal) {
        RuntimeExceptionDao<Goal, Integer> dao = getRuntimeExceptionDao(Goal.class);
        if (find(TargetGoal.class, "goal_id", goal.getId()).isEmpty()) {
            dao.delete(goal);
        } else {
            goal.setCustom(false);
            dao.update(goal);
        }
    }

    /**
     * Starts a habit from a goal template, with today's midnight as start date and the schedule
     * fields taken from the goal. A given motivator is not reused: a new ACTIVE Motivator built
     * from it is stored first, so the target can reference its row. Afterwards the has-active flag
     * is set and reminders are scheduled.
     */
    public TargetGoal createTargetGoal(Goal goal, Motivator motivator) {
        TargetGoal target = new TargetGoal();
        target.setGoal(goal);
        target.setStartDate(DateFormatTransformer.getInstanceOfDay().getTimeInMillis());
        target.setDuration(goal.getDuration());
        target.setDays(goal.getDays());
        target.setHasNotification(goal.isHasNotification());
        target.setNotificationTime(goal.getNotificationTime());
        if (motivator != null) {
            Motivator active = new Motivator(motivator);
            active.setState(Motivator.State.ACTIVE);
            active.setGoalText(goal.getText());
            getRuntimeExceptionDao(Motivator.class).create(active);
            target.setMotivator(active);
        }
        getRuntimeExceptionDao(TargetGoal.class).create(target);
        spManager().setHasActiveHabits(true);
        ReminderScheduler.schedule(context, target);
        return target;
    }

    /**
     * Unfinished habits, in the query's default order.
     */
    public List<TargetGoal> getActiveTargetGoals() {
        return find(TargetGoal.class, "finished", false);
    }

    /**
     * Finished habits sorted by finishDate, earliest first.
     */
    public List<TargetGoal> getArchivedTargetGoals() {
        try {
            return getTargetGoalDao().queryBuilder().orderBy("finishDate", true).where().eq("finished", true).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateTargetGoal(TargetGoal target) {
        getRuntimeExceptionDao(TargetGoal.class).update(target);
    }

    /**
     * Marks the habit done with today's midnight as finish date and saves it. It then cancels its
     * reminders, recomputes the has-active flag and flags the archive list for reload.
     */
    public void finishTargetGoal(TargetGoal target, boolean failed) {
        target.setFinished(true);
        target.setFailed(failed);
        target.setFinishDate(DateFormatTransformer.getInstanceOfDay().getTimeInMillis());
        updateTargetGoal(target);
        ReminderScheduler.cancel(context, target);
        refreshActiveFlag();
        spManager().updateArchiveHabits(true);
    }

    /**
     * Unlike finishing, deleting does not flag the archive list.
     */
    public void deleteTargetGoal(TargetGoal target) {
        getRuntimeExceptionDao(TargetGoal.class).delete(target);
        ReminderScheduler.cancel(context, target);
        refreshActiveFlag();
    }

    /**
     * True while at least one unfinished habit remains.
     */
    public void refreshActiveFlag() {
        spManager().setHasActiveHabits(!getActiveTargetGoals().isEmpty());
    }

    /**
     * Habits without a motivator are skipped; otherwise the motivator row is set to QUEUED, which
     * getQueuedMotivators reads back.
     */
    public void queueMotivator(TargetGoal target) {
        Motivator motivator = target.getMotivator();
        if (motivator != null) {
            motivator.setState(Motivator.State.QUEUED);
            getRuntimeExceptionDao(Motivator.class).update(motivator);
        }
    }
}
