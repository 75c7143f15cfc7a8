// Stand-in for the base mod's main class: the @Mod("verity") class the host constructs. It registers
// the item, entity and sound registers, the config, the network (in common setup), ModEvents on the Forge
// bus and, on the client, VerityClient's setup. Written from what the three parts call.
package varmite.verity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import varmite.verity.entity.ModEntities;
import varmite.verity.event.ModEvents;
import varmite.verity.item.ModItems;
import varmite.verity.network.ModNetwork;
import varmite.verity.sounds.ModSounds;

@Mod(Verity.MOD_ID)
public class Verity {
    public static final String MOD_ID = "verity";
    public static final Log LOGGER = new Log("Verity");

    public Verity() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VerityConfig.SPEC, "verity-common.toml");
        modBus.addListener(this::commonSetup);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(VerityClient::clientSetup);
        }
        // ModEvents' handlers are static, so the class itself is registered.
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(ModNetwork::register);
    }

    /** The logger the parts call (warn with "{}" placeholders); lines go to standard error. */
    public static final class Log {
        private final String name;

        Log(String name) {
            this.name = name;
        }

        public void warn(String format, Object... args) {
            System.err.println("[" + name + "/WARN] " + fill(format, args));
        }

        private static String fill(String format, Object[] args) {
            StringBuilder out = new StringBuilder();
            int from = 0;
            int arg = 0;
            while (true) {
                int at = format.indexOf("{}", from);
                if (at < 0 || args == null || arg >= args.length) break;
                out.append(format, from, at).append(args[arg++]);
                from = at + 2;
            }
            out.append(format.substring(from));
            return out.toString();
        }
    }
}
