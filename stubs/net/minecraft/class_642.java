package net.minecraft;

/**
 * Stand-in for the game's server entry: the address of a server.
 */
public class class_642 {
    public String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
