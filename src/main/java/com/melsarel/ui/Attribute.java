/*
 * Holds one name and value pair; toString prints both fields.
 */
package com.melsarel.ui;

public class Attribute {

    String name;
    String value;

    public String toString() {
        return "[ATTRIBUTE: NAME=" + name + " VALUE=" + value + "]";
    }

}
