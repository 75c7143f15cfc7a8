/*
 * Takes over BrainClient.createConfigScreen at its head and sets the return value, so the original
 * body never runs. Callers instead receive the screen from VerityClient.createYACLScreen, built
 * with the same parent.
 */
package local.verity.mixin;

import com.lanrafen.veritybrain.client.BrainClient;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import varmite.verity.VerityClient;

/** Replaces the brain mod's settings screen with Verity's own screen. */
@Mixin(value = BrainClient.class, remap = false)
public class BrainSettingsMixin {
    /**
     * This applies every time, whatever the gateway or direct settings, unlike the other mixins
     * here.
     */
    @Inject(method = "createConfigScreen", at = @At("HEAD"), cancellable = true, remap = false)
    private static void unified(Screen parent, CallbackInfoReturnable<Screen> result) {
        result.setReturnValue(VerityClient.createYACLScreen(parent));
    }
}
