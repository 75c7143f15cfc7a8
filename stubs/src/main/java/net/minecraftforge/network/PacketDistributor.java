// Stand-in for Forge's PacketDistributor: who a message goes to. This process has one client, so a
// clientbound target reaches it when that client's player is among the receivers (PLAYER: that
// player; ALL: everyone; TRACKING_ENTITY: players in the entity's level other than the entity
// itself; TRACKING_ENTITY_AND_SELF: those and the entity if it is the player); SERVER goes to the server.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(Kind.PLAYER);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(Kind.ALL);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(Kind.SERVER);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(Kind.TRACKING_ENTITY);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(Kind.TRACKING_ENTITY_AND_SELF);

    private final Kind kind;

    private PacketDistributor(Kind kind) {
        this.kind = kind;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(kind, input);
    }

    private enum Kind {
        PLAYER, ALL, SERVER, TRACKING_ENTITY, TRACKING_ENTITY_AND_SELF
    }

    public static final class PacketTarget {
        private final Kind kind;
        private final Supplier<?> input;

        private PacketTarget(Kind kind, Supplier<?> input) {
            this.kind = kind;
            this.input = input;
        }

        public NetworkDirection getDirection() {
            return kind == Kind.SERVER ? NetworkDirection.PLAY_TO_SERVER : NetworkDirection.PLAY_TO_CLIENT;
        }

        /** Whether this process's client is among the receivers of a clientbound target. */
        public boolean reachesLocalClient() { // host
            if (FMLEnvironment.dist != Dist.CLIENT) {
                return false;
            }
            ServerPlayer local = NetworkRegistry.clientPlayer.get();
            switch (kind) {
                case PLAYER: {
                    Object target = input.get();
                    return target != null && (local == null || local == target);
                }
                case ALL:
                    return true;
                case TRACKING_ENTITY:
                case TRACKING_ENTITY_AND_SELF: {
                    Object target = input.get();
                    if (!(target instanceof Entity entity)) {
                        return false;
                    }
                    if (local == null) {
                        return true;
                    }
                    if (entity == local) {
                        return kind == Kind.TRACKING_ENTITY_AND_SELF;
                    }
                    return entity.m_9236_() == local.m_9236_();
                }
                default:
                    return false;
            }
        }
    }
}
