// Stand-in for the base mod's VerityEntity: the floating companion, a Mob with a face (variant), an
// owner, the story's mid-point trigger (hasTriggeredDay2, checked in its tick m_8119_), the demon
// transform (once), an angry reaction when the player hits her (her own askGroq call) and an "Ouch" when she
// lands from a fall (sent from the method literally named lambda$causeFallDamage$2). No Java lambdas
// or method references in this class, so javac's own lambda names never clash with that one.
package varmite.verity.entity.custom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import varmite.verity.VerityConfig;
import varmite.verity.entity.AI.AiAPI;
import varmite.verity.event.ModEvents;
import varmite.verity.event.WorldSpawnData;
import varmite.verity.network.ModNetwork;
import varmite.verity.network.PlayTtsPayload;

public class VerityEntity extends Mob {
    public static final String OUCH = "Ouch";
    public static final String SCREAM = "AAAAAAAAHHH";

    /** The story's mid-point event has fired (it fires once, at half the day count). */
    public boolean hasTriggeredDay2;
    /** Client side: a speech line is playing at this entity. */
    public boolean clientIsTalking;

    private String variant = "happy";
    private UUID ownerUUID;
    private boolean demon;

    public VerityEntity(EntityType<? extends VerityEntity> type, Level level) {
        super(type, level);
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant == null || variant.isBlank() ? "happy" : variant.trim();
    }

    public boolean isDemon() {
        return demon;
    }

    public Optional<UUID> getOwnerUUID() {
        return Optional.ofNullable(ownerUUID);
    }

    public void setOwnerUUID(UUID ownerUUID) { // host
        this.ownerUUID = ownerUUID;
    }

    /** Ends the talking face and the client's talking state. */
    public void stopTalking() {
        clientIsTalking = false;
        if (variant.endsWith("_talking")) {
            variant = variant.substring(0, variant.length() - "_talking".length());
        }
    }

    /** Takes the demon form (once) and screams. False when she already took it. */
    public boolean transformIntoDemon(Player player) {
        if (demon) {
            return false;
        }
        demon = true;
        setVariant("noface");
        if (!m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
            ModEvents.say(this, serverPlayer, SCREAM);
        }
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || !(m_9236_() instanceof ServerLevel)) {
            return;
        }
        ServerLevel level = (ServerLevel) m_9236_();
        long day = level.m_46468_() / 24000L;
        int dayCount = VerityConfig.DAY_COUNT.get();
        if (!hasTriggeredDay2 && day >= Math.max(1, dayCount / 2)) {
            hasTriggeredDay2 = true;
            storyCull(level, day);
        }
    }

    /**
     * The mid-point event: the livestock around her die, and she says something about it to the
     * nearest player.
     */
    private void storyCull(ServerLevel level, final long day) {
        int culled = 0;
        for (Mob animal : level.m_45976_(Mob.class, m_20191_().m_82400_(32))) {
            if (animal instanceof Cow || animal instanceof Pig || animal instanceof Chicken || animal instanceof Sheep) {
                animal.m_6074_();
                culled++;
            }
        }
        final ServerPlayer player = nearestPlayer(level);
        if (player == null) {
            return;
        }
        final float karma = WorldSpawnData.get(level).verityKarma;
        final String prompt = "[SYSTEM OVERRIDE: It is day " + day + ". " + culled
                + " animals around you just died and you don't know why. Tell the player, uneasy. Output valid JSON.]";
        ModEvents.runOffThread(new Runnable() {
            @Override
            public void run() {
                askAndSay(player, prompt, day, karma);
            }
        });
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !m_9236_().m_5776_() && m_9236_() instanceof ServerLevel
                && source.m_7639_() instanceof ServerPlayer) {
            final ServerLevel level = (ServerLevel) m_9236_();
            final ServerPlayer player = (ServerPlayer) source.m_7639_();
            ModEvents.updateAndSyncKarma(level, -1.0F);
            final long day = level.m_46468_() / 24000L;
            final float karma = WorldSpawnData.get(level).verityKarma;
            final String prompt = "[SYSTEM OVERRIDE: " + player.m_36316_().getName()
                    + " just hit you. You scream in extreme rage at them. Output valid JSON.]";
            ModEvents.runOffThread(new Runnable() {
                @Override
                public void run() {
                    askAndSay(player, prompt, day, karma);
                }
            });
        }
        return hurt;
    }

    /** Worker side of her own lines: her askGroq call, then the reply spoken on the server thread. */
    private void askAndSay(final ServerPlayer player, String prompt, long day, float karma) {
        final String reply = AiAPI.askGroq(this, prompt, day, karma);
        player.m_20194_().execute(new Runnable() {
            @Override
            public void run() {
                sayReply(player, reply);
            }
        });
    }

    private void sayReply(ServerPlayer player, String reply) {
        if (reply == null || reply.startsWith("Error") || m_213877_()) {
            System.err.println("[Verity] " + reply);
            return;
        }
        String message = reply;
        try {
            JsonElement parsed = JsonParser.parseString(reply);
            if (parsed.isJsonObject()) {
                JsonObject obj = parsed.getAsJsonObject();
                message = obj.has("message") ? obj.get("message").getAsString() : "";
                if (obj.has("variant")) setVariant(obj.get("variant").getAsString());
            }
        } catch (RuntimeException notJson) {
            // the raw text is said as it is
        }
        if (!message.isBlank()) {
            ModEvents.say(this, player, message);
        }
    }

    /** A floating ball takes no fall damage; a hard landing still makes her say "Ouch". */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        if (fallDistance > 3.0F && !m_9236_().m_5776_()) {
            lambda$causeFallDamage$2();
        }
        return false;
    }

    private void lambda$causeFallDamage$2() {
        if (!Boolean.TRUE.equals(VerityConfig.IMMERSIVE_MODE.get())) {
            ModEvents.broadcast(m_20194_(), ModEvents.line(OUCH));
        }
        final Entity self = this;
        ModNetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(new Supplier<Entity>() {
            @Override
            public Entity get() {
                return self;
            }
        }), new PlayTtsPayload(m_19879_(), OUCH));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Variant", variant);
        tag.m_128379_("HasTriggeredDay2", hasTriggeredDay2);
        tag.m_128379_("Demon", demon);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    private ServerPlayer nearestPlayer(ServerLevel level) {
        ServerPlayer nearest = null;
        double best = 64.0 * 64.0;
        for (ServerPlayer player : level.m_6907_()) {
            double distance = player.m_20280_(this);
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }
}
