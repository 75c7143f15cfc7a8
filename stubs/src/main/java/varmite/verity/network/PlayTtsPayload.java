// Stand-in for the base mod's PlayTtsPayload: server-to-client message "speak this line as this
// entity". The client looks the entity up by id and hands the line to AiAPI.playTTS.
package varmite.verity.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import varmite.verity.VerityClient;

public record PlayTtsPayload(int entityId, String text) {

    public static void encode(PlayTtsPayload msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId());
        buf.m_130072_(msg.text() == null ? "" : msg.text(), 32767);
    }

    public static PlayTtsPayload decode(FriendlyByteBuf buf) {
        return new PlayTtsPayload(buf.m_130242_(), buf.m_130136_(32767));
    }

    public static void handle(PlayTtsPayload msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> VerityClient.handlePlayTts(msg)));
        ctx.get().setPacketHandled(true);
    }
}
