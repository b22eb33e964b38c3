package net.obmetra.zdravo.habitizer_library.model.motivators;

import java.io.Serializable;

/**
 * The message a motivator sends.
 */
public class Content implements Serializable {

    private String message;

    public Content() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
