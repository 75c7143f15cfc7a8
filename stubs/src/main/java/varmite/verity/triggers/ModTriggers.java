// Stand-in for the base mod's advancement triggers: TALK_TRIGGER, fired each time Verity answers a
// player. It counts the firings per player (the advancement itself is out of this stand-in).
package varmite.verity.triggers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class ModTriggers {
    public static final TalkTrigger TALK_TRIGGER = new TalkTrigger();

    private ModTriggers() {}

    public static final class TalkTrigger {
        private final Map<UUID, Integer> fired = new ConcurrentHashMap<>();

        public void trigger(ServerPlayer player) {
            if (player == null) return;
            fired.merge(player.m_20148_(), 1, Integer::sum);
        }
    }
}
