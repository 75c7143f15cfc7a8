package com.lanrafen.veritybrain;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.common.ForgeConfigSpec;

/** A fresh world for each test class: the run folder's configs and saved world are removed before the host boots. */
final class TestWorld {
    private TestWorld() {
    }

    static void wipe() throws Exception {
        for (String dir : new String[] {"config", "world"}) {
            if (Files.exists(Path.of(dir))) {
                try (Stream<Path> walk = Files.walk(Path.of(dir))) {
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    /** Sets a config value and writes its file, as saving the config screen does. */
    static <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
        value.set(to);
        value.save();
    }
}
