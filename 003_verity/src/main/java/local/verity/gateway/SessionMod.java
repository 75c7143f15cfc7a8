package local.verity.gateway;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entry point. ClientSessions and FixedChatTranslation register themselves through their
 * EventBusSubscriber annotations; this class adds the config and the session channel.
 */
@Mod("verity_gateway")
public class SessionMod {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue LOCAL_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> LOCAL_URL;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        LOCAL_ENABLED = builder
                .comment("Send text, speech and speech recognition to a gateway on this machine instead of a server lease.")
                .define("localGatewayEnabled", false);
        LOCAL_URL = builder
                .comment("Base URL of the local gateway (OpenAI-style, ending in /v1).")
                .define("localGatewayUrl", "http://127.0.0.1:8880/v1");
        SPEC = builder.build();
    }

    public SessionMod() {
        // COMMON, not CLIENT: the brain's chat call reads these values on the server side too.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "verity_gateway-common.toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Channel registration runs on the main thread, after the parallel setup phase.
        event.enqueueWork(SessionNetwork::register);
    }
}
