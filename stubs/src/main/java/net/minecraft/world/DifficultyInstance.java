// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place and time (nothing here reads it).
package net.minecraft.world;

public class DifficultyInstance {
}
