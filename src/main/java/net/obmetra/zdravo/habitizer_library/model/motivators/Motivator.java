/*
 * Persists a motivator as an ORMLite row: its type, a serialized message, a state, the goal text
 * and a serialized list of friends. AbsPostService moves queued motivators to SENT. Export and
 * import select motivator templates by the INACTIVE state.
 */
package net.obmetra.zdravo.habitizer_library.model.motivators;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "motivators")
public class Motivator implements Serializable {

    public enum State { INACTIVE, ACTIVE, QUEUED, SENT }

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private MotivatorType type;

    /**
     * Stored as one serialized value, so Content must stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Content content;

    @DatabaseField
    private State state;

    @DatabaseField
    private String goalText;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Friend> friends;

    /**
     * No-argument constructor for ORMLite, which builds objects this way when it reads rows.
     */
    public Motivator() {
    }

    public Motivator(MotivatorType type, Content content, State state, String goalText) {
        this.type = type;
        this.content = content;
        this.state = state;
        this.goalText = goalText;
    }

    /**
     * Copies every field except id, so the copy belongs to no row. friends gets a new list holding
     * the same Friend objects, and content is shared.
     */
    public Motivator(Motivator other) {
        this(other.type, other.content, other.state, other.goalText);
        if (other.friends != null) {
            friends = new ArrayList<Friend>(other.friends);
        }
    }

    public int getId() {
        return id;
    }

    public MotivatorType getType() {
        return type;
    }

    public Content getContent() {
        return content;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getGoalText() {
        return goalText;
    }

    public void setGoalText(String goalText) {
        this.goalText = goalText;
    }

    public ArrayList<Friend> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<Friend> friends) {
        this.friends = friends;
    }
}
