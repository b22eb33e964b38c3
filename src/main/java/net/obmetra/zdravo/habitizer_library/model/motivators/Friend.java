/*
 * One recipient of a motivator: a name, an address and a network. It is Serializable so Motivator
 * can store its friends list as one serialized column.
 */
package net.obmetra.zdravo.habitizer_library.model.motivators;

import java.io.Serializable;

public class Friend implements Serializable {

    public enum SocialNetwork { EMAIL }

    private String name;
    private String address;
    private SocialNetwork network;

    public Friend(String name, String address, SocialNetwork network) {
        this.name = name;
        this.address = address;
        this.network = network;
    }

    public String getAddress() {
        return address;
    }
}
