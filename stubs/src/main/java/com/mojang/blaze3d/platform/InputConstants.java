// Stand-in for Minecraft's InputConstants (blaze3d): the kinds of input a key mapping is bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    /** KEYSYM: a keyboard key by its key code (letters are their upper-case ASCII codes). */
    public enum Type {
        KEYSYM
    }
}
