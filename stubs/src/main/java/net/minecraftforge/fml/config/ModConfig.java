// Stand-in for Forge's ModConfig: one registered config of a mod (type, spec, file name). The host
// loads every registered config from config/<file> under the working folder; a config registered
// after that is loaded at once. Saving a spec writes its file back.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public static Path configDir = Paths.get("config"); // host

    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static boolean loadedAll;

    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return configDir.resolve(fileName);
    }

    /** Records a config; loads it now when the host has already loaded the others. */
    public static void register(ModConfig config) {
        boolean now;
        synchronized (CONFIGS) {
            CONFIGS.add(config);
            now = loadedAll;
        }
        if (now) {
            config.spec.load(config.getFullPath());
        }
    }

    /** Loads (or first writes) every registered config file; later registrations load at once. */
    public static void loadAll() { // host
        List<ModConfig> all;
        synchronized (CONFIGS) {
            loadedAll = true;
            all = new ArrayList<>(CONFIGS);
        }
        for (ModConfig config : all) {
            config.spec.load(config.getFullPath());
        }
    }

    public static List<ModConfig> configs() { // host
        synchronized (CONFIGS) {
            return new ArrayList<>(CONFIGS);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER;
    }
}
