// Stand-in for Forge's FMLJavaModLoadingContext: gives the active mod its own event bus.
package net.minecraftforge.fml.javafmlmod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public final class FMLJavaModLoadingContext {
    private static final Map<String, EventBus> BUSES = new LinkedHashMap<>();

    private final String modId;

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext(ModLoadingContext.requireActiveModId());
    }

    public IEventBus getModEventBus() {
        return modBus(modId);
    }

    /** The mod's bus, made on first use. */
    public static synchronized IEventBus modBus(String modId) { // host
        return BUSES.computeIfAbsent(modId, id -> new EventBus("mod:" + id, id));
    }
}
