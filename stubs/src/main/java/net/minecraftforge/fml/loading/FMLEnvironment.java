// Stand-in for Forge's FMLEnvironment: the physical side of this process. The host is a client with
// an integrated server, so it starts as CLIENT; the host (or a test) may set DEDICATED_SERVER.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT; // host: settable, final in the real loader

    private FMLEnvironment() {}
}
