// Stand-in for Forge's ModLoadingContext: what the active mod registers while it loads (its configs
// and extension points such as the config screen factory). The host makes a mod active while it
// constructs that mod; a mod's event bus does the same while it posts.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final Map<String, ModLoadingContext> CONTEXTS = new LinkedHashMap<>();
    private static volatile String activeModId;

    private final Map<Class<?>, Supplier<?>> extensions = new LinkedHashMap<>();

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return of(requireActiveModId());
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig.register(new ModConfig(spec, fileName));
    }

    public synchronized <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    /** The extension the mod registered for this point, if any. */
    public static <T> Optional<T> extension(String modId, Class<T> point) { // host
        Supplier<?> supplier;
        synchronized (of(modId)) {
            supplier = of(modId).extensions.get(point);
        }
        return supplier == null ? Optional.empty() : Optional.ofNullable(point.cast(supplier.get()));
    }

    /** Makes a mod the active one (null for none); the host sets it while constructing each @Mod class. */
    public static void setActiveMod(String modId) { // host
        activeModId = modId;
    }

    public static String activeModId() { // host
        return activeModId;
    }

    public static String requireActiveModId() { // host
        String id = activeModId;
        if (id == null) {
            throw new IllegalStateException("No mod is loading now (no active mod)");
        }
        return id;
    }

    private static synchronized ModLoadingContext of(String modId) {
        return CONTEXTS.computeIfAbsent(modId, id -> new ModLoadingContext());
    }
}
