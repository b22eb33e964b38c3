/*
 * Holds a motivator's message text; it is Serializable so Motivator can store it in one column.
 */
package net.obmetra.zdravo.habitizer_library.model.motivators;

import java.io.Serializable;

public class Content implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
