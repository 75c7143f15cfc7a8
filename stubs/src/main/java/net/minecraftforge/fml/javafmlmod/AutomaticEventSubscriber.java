// Stand-in for Forge's automatic subscriber: registers a @Mod.EventBusSubscriber class on the bus it
// names (the game bus or its mod's bus) when this process's side is among its sides.
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {}

    /**
     * Registers the class if it carries @Mod.EventBusSubscriber for this side; true when it did.
     * A blank modid means the active mod.
     */
    public static boolean inject(Class<?> type) { // host
        Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
            return false;
        }
        if (sub.bus() == Mod.EventBusSubscriber.Bus.MOD) {
            String modId = sub.modid().isEmpty() ? ModLoadingContext.requireActiveModId() : sub.modid();
            FMLJavaModLoadingContext.modBus(modId).register(type);
        } else {
            MinecraftForge.EVENT_BUS.register(type);
        }
        return true;
    }
}
