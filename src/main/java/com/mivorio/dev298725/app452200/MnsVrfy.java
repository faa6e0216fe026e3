/*
 * Holds one fixed string in the final field x, set by the constructor.
 */
package com.mivorio.dev298725.app452200;

public class MnsVrfy {
    final String x;

    public MnsVrfy() {
        this.x = "xu5dEljx1ulqkso7IZ0HEx7AYnxEflFL";
    }
}
