// Stand-in for Forge's ConfigScreenHandler: the config screen factory a mod registers as an
// extension point, and the lookup the mods list (here the host) uses to open it.
package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModLoadingContext;

public final class ConfigScreenHandler {
    private ConfigScreenHandler() {}

    /** Builds the mod's config screen; the argument is the screen to return to. */
    public record ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
    }

    /** The mod's registered config screen builder, if it registered one. */
    public static Optional<Function<Screen, Screen>> getScreenFactoryFor(String modId) { // host
        return ModLoadingContext.extension(modId, ConfigScreenFactory.class).map(ConfigScreenFactory::screenFunction);
    }
}
