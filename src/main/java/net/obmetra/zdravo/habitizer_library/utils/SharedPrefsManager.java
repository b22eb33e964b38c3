/*
 * Wraps the app's SharedPreferences. One main file holds flags, counters, settings and the e-mail
 * account, and separate files hold the coin balance, per-category counters and test results.
 * Callers share one instance from getInstance, bound to the application context. Writes use apply,
 * so they reach memory at once and disk later.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration;

public class SharedPrefsManager {

    private static final String PREFS = "zdravo_prefs";
    /**
     * BETS names both its own file and the key inside it.
     */
    private static final String BETS = "bets_user_total", CATEGORIES = "zdravo_categories", TEST = "zdravo_test";
    private static final String DELETED = "deleted_count", SUCCEEDED = "succeeded_count", FAILED = "failed_count";
    /**
     * Process-wide instance, rebuilt in getInstance when the application context differs.
     */
    private static SharedPrefsManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SharedPrefsManager(Context context) {
        this.context = context;
        prefs = file(PREFS);
    }

    /**
     * Synchronized, so concurrent first calls create one instance. Any context is reduced to its
     * application context, so holding the instance does not keep an activity alive.
     */
    public static synchronized SharedPrefsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SharedPrefsManager(app);
        }
        return instance;
    }

    private SharedPreferences file(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as false.
     */
    private boolean flag(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Read-modify-write increment: 3 becomes 4, and a missing key becomes 1.
     */
    private void add(SharedPreferences p, String key) {
        p.edit().putInt(key, p.getInt(key, 0) + 1).apply();
    }

    public boolean isPROkeyBought() {
        return flag("pro_key");
    }

    public void setPROkeyBought(boolean bought) {
        put("pro_key", bought);
    }

    /**
     * For a missing key the default is true for DEFAULT_HABITIZER and false for other packs, so
     * DEFAULT_HABITIZER counts as owned with no stored key.
     */
    public boolean hasDatabase(Goal.GoalDB db) {
        return prefs.getBoolean("db_" + db.name(), db == Goal.GoalDB.DEFAULT_HABITIZER);
    }

    /**
     * Records a pack as bought; nothing in this class sets it back to false.
     */
    public void updateBoughtDatabases(Goal.GoalDB db) {
        put("db_" + db.name(), true);
    }

    public boolean isConfirmed() {
        return flag("confirmed");
    }

    public void setIsConfirmed(boolean confirmed) {
        put("confirmed", confirmed);
    }

    public boolean isThemeChanged() {
        return flag("theme_changed");
    }

    public void setIsThemeChanged(boolean changed) {
        put("theme_changed", changed);
    }

    public boolean hasActiveHabits() {
        return flag("has_active");
    }

    public void setHasActiveHabits(boolean has) {
        put("has_active", has);
    }

    // nothing to flag: the active list reloads on every resume
    public void updateActiveHabits(boolean update) {
    }

    /**
     * Set by AbsDatabaseHelper.finishTargetGoal and read back through shouldUpdateArchiveHabits.
     */
    public void updateArchiveHabits(boolean update) {
        put("update_archive", update);
    }

    public boolean shouldUpdateArchiveHabits() {
        return flag("update_archive");
    }

    /**
     * Dirty flag read back by needUpdateMotivators.
     */
    public void updateMotivatorsList(boolean update) {
        put("update_motivators", update);
    }

    public boolean needUpdateMotivators() {
        return flag("update_motivators");
    }

    /**
     * Counter kept in the main file and read by getDeletedCount; the success and failure counters
     * below work the same way.
     */
    public void countDeletedHabit() {
        add(prefs, DELETED);
    }

    public void countSuccessHabit() {
        add(prefs, SUCCEEDED);
    }

    public void countFailedHabit() {
        add(prefs, FAILED);
    }

    /**
     * The categories file holds one counter per category name; a null name is counted under
     * "null".
     */
    public void countCategory(String name) {
        add(file(CATEGORIES), String.valueOf(name));
    }

    public int getDeletedCount() {
        return prefs.getInt(DELETED, 0);
    }

    public int getSucceededCount() {
        return prefs.getInt(SUCCEEDED, 0);
    }

    public int getFailedCount() {
        return prefs.getInt(FAILED, 0);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Integer> getCategoryCounts() {
        // Within this class only countCategory writes the categories file, so every value is an
        // Integer.
        return (Map<String, Integer>) file(CATEGORIES).getAll();
    }

    public int getSelectedSortType() {
        return prefs.getInt("sort", 0);
    }

    public void setSelectedSort(int sort) {
        prefs.edit().putInt("sort", sort).apply();
    }

    /**
     * Name of the selected pack; getCurrentDB returns its defaultName while none is saved.
     */
    public void updateSelectedDB(String packName) {
        prefs.edit().putString("selected_db", packName).apply();
    }

    public String getCurrentDB(String defaultName) {
        return prefs.getString("selected_db", defaultName);
    }

    /**
     * User and password are stored as two strings in the main file.
     */
    public void saveUserEmailAccount(EmailConfiguration.UserEmailAccount account) {
        prefs.edit().putString("email_user", account.getUser()).putString("email_password", account.getPassword())
                .apply();
    }

    /**
     * Null when no user is saved; a saved user with no stored password gets an empty password.
     */
    public EmailConfiguration.UserEmailAccount getUserEmailAccount() {
        String user = prefs.getString("email_user", null);
        return user == null ? null
                : new EmailConfiguration.UserEmailAccount(user, prefs.getString("email_password", ""));
    }

    /**
     * One flag per SocialNetwork, keyed by its enum name.
     */
    public void setUserAuthenticateIn(Friend.SocialNetwork network, boolean authenticated) {
        put("auth_" + network.name(), authenticated);
    }

    public boolean isUserAuthenticateIn(Friend.SocialNetwork network) {
        return flag("auth_" + network.name());
    }

    /**
     * Coin balance, kept in its own file and 0 until first set; PurchaseProcessor adds bought
     * coins through get and set.
     */
    public int getBetsCount() {
        return file(BETS).getInt(BETS, 0);
    }

    public void setBetsCount(int count) {
        file(BETS).edit().putInt(BETS, count).apply();
    }

    /**
     * clear() in the same edit replaces the previous result, so keys missing from the new map
     * disappear.
     */
    public void saveTestResult(Map<String, Float> result) {
        SharedPreferences.Editor e = file(TEST).edit().clear();
        for (Map.Entry<String, Float> entry : result.entrySet()) {
            e.putFloat(entry.getKey(), entry.getValue());
        }
        e.apply();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Float> getTestResult() {
        Map<String, Float> result = (Map<String, Float>) file(TEST).getAll();
        // An empty file gives null rather than an empty map, so a missing result reads as null.
        return result.isEmpty() ? null : result;
    }
}
