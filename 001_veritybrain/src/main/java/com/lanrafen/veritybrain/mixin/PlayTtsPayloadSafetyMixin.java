package com.lanrafen.veritybrain.mixin;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

import varmite.verity.network.PlayTtsPayload;

/**
 * Routes PlayTtsPayload handling through a reflectively loaded client handler, so the
 * payload class holds no direct reference to client-only code.
 */
@Mixin(value = PlayTtsPayload.class, remap = false)
public class PlayTtsPayloadSafetyMixin {
    /**
     * @reason Dispatch to the brain's client TTS handler via reflection, on the client only.
     */
    @Overwrite
    public static void handleData(PlayTtsPayload payload, IPayloadContext context) {
        // On a dedicated server, handling does nothing.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            try {
                // Loading by name keeps any direct reference to the client handler out of this
                // class, so it can load where client classes are missing.
                Class<?> handler = Class.forName("com.lanrafen.veritybrain.network.BrainClientTtsHandler");
                handler.getMethod("handle", PlayTtsPayload.class, IPayloadContext.class)
                        .invoke(null, payload, context);
            } catch (ReflectiveOperationException e) {
                // Any reflection failure, including an exception thrown inside handle, is rethrown
                // unchecked.
                throw new IllegalStateException("Could not dispatch Verity TTS payload", e);
            }
        }
    }

    /**
     * @reason The original lambda is replaced by the reflective handler; this is a no-op.
     */
    @Overwrite
    private static void lambda$handleData$0(PlayTtsPayload payload) {
    }
}
