// Stand-in for Minecraft's DimensionDataStorage: the level's SavedData by name, read from and written to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    /** dataFolder null keeps everything in memory. */
    public DimensionDataStorage(File dataFolder) { // host
        this.dataFolder = dataFolder;
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /** computeIfAbsent: the cached data, else read from its file, else made new by the factory. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = m_164858_(loader, name);
        if (data != null) return data;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    /** get: the cached data or the data read from its file, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        if (dataFolder == null) return null;
        File file = getDataFile(name);
        if (!file.exists()) return null;
        try {
            CompoundTag root = NbtIo.m_128937_(file);
            T loaded = loader.apply(root.m_128469_("data"));
            cache.put(name, loaded);
            return loaded;
        } catch (IOException | RuntimeException e) {
            System.err.println("Error loading saved data: " + name + ": " + e);
            return null;
        }
    }

    /** set */
    public synchronized void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** save: writes every dirty entry. */
    public synchronized void m_78151_() {
        if (dataFolder == null) return;
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            e.getValue().m_77757_(getDataFile(e.getKey()));
        }
    }
}
