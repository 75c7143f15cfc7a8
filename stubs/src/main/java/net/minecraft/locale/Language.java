// Stand-in for Minecraft's Language: the server-side (en_us) translation table for translatable text.
package net.minecraft.locale;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new ConcurrentHashMap<>();

    /**
     * Only these few entries exist, where the game loads its whole en_us table.
     */
    private Language() {
        table.put("death.attack.generic", "%1$s died");
        table.put("death.attack.genericKill", "%1$s was killed");
        table.put("death.attack.fall", "%1$s hit the ground too hard");
        table.put("death.attack.lightningBolt", "%1$s was struck by lightning");
        table.put("death.attack.onFire", "%1$s burned to death");
        table.put("death.attack.magic", "%1$s was killed by magic");
        table.put("death.attack.wither", "%1$s withered away");
        table.put("death.attack.outOfWorld", "%1$s fell out of the world");
        table.put("death.attack.mob", "%1$s was slain by %2$s");
        table.put("death.attack.player", "%1$s was slain by %2$s");
        table.put("container.chest", "Chest");
        table.put("container.barrel", "Barrel");
        table.put("multiplayer.player.joined", "%s joined the game");
        table.put("multiplayer.player.left", "%s left the game");
        table.put("command.unknown.command", "Unknown or incomplete command, see below for error");
        table.put("command.context.here", "<--[HERE]");
    }

    /** getInstance */
    public static Language m_128107_() { return INSTANCE; }

    /**
     * getOrDefault: the entry, or for an unlisted "kind.namespace.path" key (entity, item, block,
     * effect, enchantment) the path in title case, else the key itself.
     */
    public String m_6834_(String key) {
        String v = table.get(key);
        if (v != null) return v;
        String[] parts = key.split("\\.");
        // Unlisted names are built from the path, so entity.minecraft.cave_spider gives Cave
        // Spider; Minecraft instead returns the key itself.
        if (parts.length == 3 && (parts[0].equals("entity") || parts[0].equals("item") || parts[0].equals("block")
                || parts[0].equals("effect") || parts[0].equals("enchantment"))) {
            StringBuilder b = new StringBuilder();
            for (String w : parts[2].split("_")) {
                if (w.isEmpty()) continue;
                if (b.length() > 0) b.append(' ');
                b.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
            }
            return b.toString();
        }
        return key;
    }
}
