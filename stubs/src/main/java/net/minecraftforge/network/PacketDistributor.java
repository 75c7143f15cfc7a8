// Stand-in for Forge's PacketDistributor: who a message goes to. This process has one client, so a
// clientbound target reaches it when that client's player is among the receivers (PLAYER: that
// player; TRACKING_ENTITY_AND_SELF: players in the entity's level, and the entity if it is the player).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(Kind.PLAYER);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(Kind.TRACKING_ENTITY_AND_SELF);

    private final Kind kind;

    private PacketDistributor(Kind kind) {
        this.kind = kind;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(kind, input);
    }

    private enum Kind {
        PLAYER, TRACKING_ENTITY_AND_SELF
    }

    public static final class PacketTarget {
        private final Kind kind;
        private final Supplier<?> input;

        private PacketTarget(Kind kind, Supplier<?> input) {
            this.kind = kind;
            this.input = input;
        }

        /** Whether this process's client is among the receivers of a clientbound target. */
        public boolean reachesLocalClient() { // host
            if (FMLEnvironment.dist != Dist.CLIENT) {
                return false;
            }
            ServerPlayer local = NetworkRegistry.clientPlayer.get();
            Object target = input.get();
            if (kind == Kind.PLAYER) {
                return target != null && (local == null || local == target);
            }
            return target instanceof Entity entity && (local == null || entity == local || entity.m_9236_() == local.m_9236_());
        }
    }
}
