/*
 * Server-to-client message asking the player to confirm a privileged action. It carries the
 * request id, a list of summary lines describing what will happen and a timeout in seconds. On the
 * client it opens the confirm screen, and the answer returns as a
 * `PrivilegedConfirmResponsePayload` with the same id.
 */
package com.lanrafen.veritybrain.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PrivilegedConfirmRequestPayload(UUID requestId, List<String> summaries, int timeoutSeconds) {

    /**
     * The layout is the id, a count, that many summary strings, then the timeout; `decode` must
     * read in exactly this order. Null summaries are sent as "", so an entry never decodes as
     * null.
     */
    public static void encode(PrivilegedConfirmRequestPayload msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.requestId());
        // The count is written before the strings so `decode` knows how many to read. An empty
        // list writes 0 and no strings.
        buf.m_130130_(msg.summaries().size());
        for (String summary : msg.summaries()) {
            buf.m_130072_(summary == null ? "" : summary, 256);
        }
        // Written last, after all summaries, so it is read only once the list has been consumed.
        buf.m_130130_(msg.timeoutSeconds());
    }

    public static PrivilegedConfirmRequestPayload decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        // The count read here sizes the list and bounds the loop. For example, 2 means two strings
        // of up to the 256 passed on both sides.
        int count = buf.m_130242_();
        List<String> summaries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            summaries.add(buf.m_130136_(256));
        }
        int timeout = buf.m_130242_();
        return new PrivilegedConfirmRequestPayload(id, summaries, timeout);
    }

    /**
     * Same client-only dispatch as the privacy request: the screen opens on the client thread, and
     * a dedicated server never touches the client code.
     */
    public static void handle(PrivilegedConfirmRequestPayload msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BrainClientPackets.openPrivilegedConfirm(msg)));
        ctx.get().setPacketHandled(true);
    }
}
