// Stand-in for Minecraft's Options: the client settings the code reads and sets.
package net.minecraft.client;

public class Options {
    /** hideGui: F1, the HUD and open screen are not drawn. */
    public boolean f_92062_;
}
