// Stand-in for the base mod's network: one SimpleChannel (INSTANCE, as the parts call it) with the
// messages the stock flow sends; registered in common setup.
package varmite.verity.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String PROTOCOL = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("verity", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    private ModNetwork() {}

    public static void register() {
        INSTANCE.registerMessage(0, PlayTtsPayload.class,
                PlayTtsPayload::encode,
                PlayTtsPayload::decode,
                PlayTtsPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
