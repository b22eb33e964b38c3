/*
 * Stores one habit the user follows as an ORMLite row: the goal it tracks, its start, a weekday
 * plan, the outcome of each check, completion state, reminder settings and an optional motivator.
 * getDoneCount and getFailedCount tally the progress string. isDueToday weighs the weekday plan
 * and the finished flag, and compares lastCheck with the start of today. Because it is
 * Serializable, export and import can write whole lists of these objects.
 */
package net.obmetra.zdravo.habitizer_library.model.goal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Calendar;

import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.utils.DateFormatTransformer;

@DatabaseTable(tableName = "target_goals")
public class TargetGoal implements Serializable {

    @DatabaseField(generatedId = true, columnName = "id_taget")
    private int id;

    /**
     * Loaded with the habit because of foreignAutoRefresh, so getGoal returns a filled object
     * rather than only an id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Goal goal;

    @DatabaseField
    private long startDate;

    @DatabaseField
    private int duration;

    /**
     * Weekday plan read by isDueToday: index 0 is Monday, and a '1' at an index marks that day as
     * due.
     */
    @DatabaseField
    private String days;

    // one char per checked day: '1' done, '0' failed
    @DatabaseField
    private String progress = "";

    /**
     * Time of the last check; the habit is due again only once this is earlier than the start of
     * today.
     */
    @DatabaseField
    private long lastCheck;

    @DatabaseField
    private boolean finished;

    @DatabaseField
    private boolean failed;

    @DatabaseField
    private long finishDate;

    @DatabaseField
    private boolean hasNotification;

    @DatabaseField
    private String notificationTime;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Motivator motivator;

    public int getDoneCount() {
        return count('1');
    }

    public int getFailedCount() {
        return count('0');
    }

    /**
     * Counts occurrences of c in progress, and a null progress counts as zero. For "1101", done is
     * 3 and failed is 1.
     */
    private int count(char c) {
        int n = 0;
        for (int i = 0; progress != null && i < progress.length(); i++) {
            if (progress.charAt(i) == c) n++;
        }
        return n;
    }

    public boolean isDueToday() {
        Calendar today = DateFormatTransformer.getInstanceOfDay();
        // Calendar numbers Sunday 1 to Saturday 7, so Monday gives (2+5)%7 = 0 and Sunday gives
        // (1+5)%7 = 6.
        int weekday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days start on Monday
        // Due when the habit is unfinished, today's index holds a '1', and no check has happened
        // since today began. A days string too short to reach the index means not due.
        return !finished && days != null && days.length() > weekday && days.charAt(weekday) == '1'
                && lastCheck < today.getTimeInMillis();
    }

    public int getId() {
        return id;
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setLastCheck(long lastCheck) {
        this.lastCheck = lastCheck;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    public boolean isHasNotification() {
        return hasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public Motivator getMotivator() {
        return motivator;
    }

    public void setMotivator(Motivator motivator) {
        this.motivator = motivator;
    }
}
