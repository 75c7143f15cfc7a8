// Stand-in for Minecraft's FloatProvider: a float value provider with a known range.
package net.minecraft.util.valueproviders;

public abstract class FloatProvider implements SampledFloat {
}
