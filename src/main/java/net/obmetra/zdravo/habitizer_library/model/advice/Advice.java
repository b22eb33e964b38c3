package net.obmetra.zdravo.habitizer_library.model.advice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * One piece of advice, read from XML by Simple and stored by OrmLite in the advices table. The db
 * column has no XML mapping and is set through setDb.
 */
@DatabaseTable(tableName = "advices")
public class Advice {

    public enum AdviceDB { HEALTHY, WOMAN, PRODUCTIVITY }

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The element's text content becomes the advice body.
     */
    @Text
    @DatabaseField
    private String textContent;

    /**
     * Optional attribute; stays null when the XML omits it.
     */
    @Attribute(required = false)
    @DatabaseField
    private String author;

    @DatabaseField
    private String db;

    public int getId() {
        return id;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getAuthor() {
        return author;
    }

    public void setDb(String db) {
        this.db = db;
    }
}
