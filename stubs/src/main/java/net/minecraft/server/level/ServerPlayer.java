// Stand-in for Minecraft's ServerPlayer: the server's player, with its game mode, permission level, respawn point and the messages it is sent.
package net.minecraft.server.level;

import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Receives everything sent to a player: system messages, command feedback and failures, action-bar text. */
    public static BiConsumer<ServerPlayer, Component> MESSAGE_SINK; // host

    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    /** Operator permission level, 0-4 (4 by default for the host's player). */
    public int permissionLevel = 4; // host

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode();
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    // ---- messages ----

    /** sendSystemMessage */
    @Override
    public void m_213846_(Component message) { m_240418_(message, false); }

    /** sendSystemMessage(message, overlay): to MESSAGE_SINK, or printed when there is none. */
    public void m_240418_(Component message, boolean overlay) {
        BiConsumer<ServerPlayer, Component> sink = MESSAGE_SINK;
        if (sink != null) sink.accept(this, message);
        else System.out.println("[to " + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean overlay) { m_240418_(message, overlay); }

    @Override
    public boolean m_6999_() { return true; }

    @Override
    public boolean m_7028_() { return true; }

    // ---- permissions and game mode ----

    @Override
    protected int m_8088_() { return permissionLevel; }

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    @Override
    public void m_8107_() {
        if (!m_7500_() && !m_5833_()) super.m_8107_();
    }

    // ---- movement ----

    /** teleportTo(level, x, y, z, yaw, pitch): moves, across levels too. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        if (level != m_9236_()) {
            ServerLevel old = m_284548_();
            old.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            m_284535_(level);
            level.m_8834_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        f_19789_ = 0.0F;
    }

    // ---- respawn ----

    /** getRespawnPosition: none is ever set here. */
    public BlockPos m_8961_() { return null; }

    /** getRespawnDimension */
    public ResourceKey<Level> m_8963_() { return Level.f_46428_; }

    /** isRespawnForced */
    public boolean m_8964_() { return false; }

    /** die: tells everyone how the player died, then drops the inventory. */
    @Override
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        super.m_6667_(source);
        if (f_20890_) {
            f_8924_.m_6846_().m_240416_(source.m_6157_(this), false);
        }
    }

    /** Brings a dead player back: full health and food, no fire or effects, at the world spawn. */
    public void restoreForRespawn() { // host
        f_20890_ = false;
        f_20919_ = 0;
        m_21153_(m_21233_());
        m_20095_();
        m_21219_();
        f_19789_ = 0.0F;
        m_36324_().m_38705_(20);
        ServerLevel level = m_284548_();
        BlockPos at = level.m_220360_();
        m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, level.m_220361_(), 0.0F);
    }
}
