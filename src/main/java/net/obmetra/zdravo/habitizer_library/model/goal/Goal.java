package net.obmetra.zdravo.habitizer_library.model.goal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;

import java.io.Serializable;

/**
 * A habit template, parsed from XML (text, optional full text and duration) and stored by OrmLite,
 * with its category as a foreign key refreshed on load. Notification settings, the custom flag and
 * the days string exist only in the database. The copy constructor duplicates every field,
 * including id, so a copy keeps the original's id.
 */
@DatabaseTable(tableName = "goals")
public class Goal implements Serializable {

    public enum GoalDB { DEFAULT_HABITIZER, WELLNESS, WOMAN, PRODUCTIVITY }

    @DatabaseField(generatedId = true)
    private int id;

    @Attribute
    @DatabaseField
    private String text;

    @Attribute(name = "full", required = false)
    @DatabaseField
    private String fullText;

    /**
     * foreignAutoRefresh loads the whole Category with the goal, so its name is filled in, which
     * DisplayCurrent.from relies on.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Category category;

    /**
     * Only settable; this class has no getter for it.
     */
    @DatabaseField
    private boolean custom;

    @DatabaseField
    private boolean hasNotification;

    @DatabaseField
    private String notificationTime;

    /**
     * Defaults to seven '1' characters when neither the database nor a setter replaces it.
     */
    @DatabaseField
    private String days = "1111111";

    @Attribute(required = false)
    @DatabaseField
    private int duration = 21;

    public Goal() {
    }

    /**
     * Copies field by field; the category reference is shared, not cloned.
     */
    public Goal(Goal other) {
        id = other.id;
        text = other.text;
        fullText = other.fullText;
        category = other.category;
        custom = other.custom;
        hasNotification = other.hasNotification;
        notificationTime = other.notificationTime;
        days = other.days;
        duration = other.duration;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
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

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * No setter exists, so duration comes only from XML, the database or a copy.
     */
    public int getDuration() {
        return duration;
    }

}
