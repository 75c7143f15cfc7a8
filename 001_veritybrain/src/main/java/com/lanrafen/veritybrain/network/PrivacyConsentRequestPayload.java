/*
 * Server-to-client message asking the player to consent to one privacy request. It carries the
 * request id, the request type's enum name and a reason text to show. The client handler opens the
 * consent screen, and that screen's answer comes back as a `PrivacyConsentResponsePayload` with
 * the same id.
 */
package com.lanrafen.veritybrain.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PrivacyConsentRequestPayload(UUID requestId, String type, String reason) {

    /**
     * Fields are written in the same order `decode` reads them. A null type or reason is sent as
     * an empty string, so a decoded payload holds "" instead of null.
     */
    public static void encode(PrivacyConsentRequestPayload msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.requestId());
        buf.m_130072_(msg.type() == null ? "" : msg.type(), 64);
        buf.m_130072_(msg.reason() == null ? "" : msg.reason(), 512);
    }

    /**
     * The 64 and 512 passed here match the values `encode` passes, so changing one side alone
     * breaks the pairing.
     */
    public static PrivacyConsentRequestPayload decode(FriendlyByteBuf buf) {
        return new PrivacyConsentRequestPayload(
                buf.m_130259_(),
                buf.m_130136_(64),
                buf.m_130136_(512)
        );
    }

    public static void handle(PrivacyConsentRequestPayload msg, Supplier<NetworkEvent.Context> ctx) {
        // `DistExecutor` runs the inner supplier only on the physical client. This keeps
        // `BrainClientPackets` and the screen classes it references from being loaded on a
        // dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BrainClientPackets.openPrivacyConsent(msg)));
        // Marked handled at once; the real work runs later from the enqueued task.
        ctx.get().setPacketHandled(true);
    }
}
