package net.obmetra.zdravo.habitizer_library.model.goal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import java.io.Serializable;
import java.util.List;

/**
 * A goal category, read from XML with its goals and stored by OrmLite under its string key. goals
 * is only an XML mapping with no database field, so categories loaded from the database leave it
 * null.
 */
@DatabaseTable(tableName = "categories")
public class Category implements Serializable {

    @Attribute
    @DatabaseField(id = true)
    private String key;

    @Attribute
    @DatabaseField
    private String name;

    @DatabaseField
    private String db;

    @ElementList(inline = true, entry = "goal")
    private List<Goal> goals;

    /**
     * No-argument constructor used by OrmLite and Simple to create instances.
     */
    public Category() {
    }

    public Category(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public List<Goal> getGoals() {
        return goals;
    }
}
