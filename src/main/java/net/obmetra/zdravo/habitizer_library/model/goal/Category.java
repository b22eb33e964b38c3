package net.obmetra.zdravo.habitizer_library.model.goal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import java.io.Serializable;
import java.util.List;

/**
 * A group of goals of one pack; the goals list is filled only when read from a pack XML.
 */
@DatabaseTable(tableName = "categories")
public class Category implements Serializable {

    @Attribute
    @DatabaseField(id = true)
    private String key;

    @Attribute
    @DatabaseField
    private String name;

    /** Goal.GoalDB name of the pack */
    @DatabaseField
    private String db;

    @ElementList(inline = true, entry = "goal", required = false)
    private List<Goal> goals;

    public Category() {
    }

    public Category(String key, String name, String db) {
        this.key = key;
        this.name = name;
        this.db = db;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public List<Goal> getGoals() {
        return goals;
    }
}
