// Stand-in for Minecraft's KeyMapping (with Forge's conflict context): a named action bound to a key
// in a Controls category. Every mapping made is known by name, as the game keeps them; the host
// presses and releases keys, which sets the held state and queues one click per press.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final KeyConflictContext context;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    /** IN_GAME mappings act only while no screen is open, GUI ones only while one is, the others always. */
    private boolean contextActive() {
        Minecraft mc = Minecraft.m_91087_();
        boolean screenOpen = mc != null && mc.f_91080_ != null;
        if (context == KeyConflictContext.IN_GAME) return !screenOpen;
        if (context == KeyConflictContext.GUI) return screenOpen;
        return true;
    }

    /** isDown */
    public boolean m_90857_() {
        return down && contextActive();
    }

    /** consumeClick: takes one queued press, if any. */
    public boolean m_90859_() {
        synchronized (this) {
            if (clickCount == 0) return false;
            clickCount--;
            return true;
        }
    }

    // host
    public String getName() {
        return name;
    }

    // host: the key's name as Controls shows it ("G" for 71).
    public String keyName() {
        return type == InputConstants.Type.KEYSYM && keyCode >= 32 && keyCode < 127
                ? String.valueOf((char) keyCode) : type + ":" + keyCode;
    }

    // host: the key goes down (a press is queued when the mapping's context is active) or up.
    public void setDown(boolean pressed) {
        synchronized (this) {
            if (pressed && !down && contextActive()) clickCount++;
            down = pressed;
        }
    }

    // host: every mapping made so far, in the order made.
    public static Collection<KeyMapping> all() {
        synchronized (ALL) {
            return Collections.unmodifiableList(new ArrayList<>(ALL.values()));
        }
    }

    // host: the mappings named {@code nameOrKey} or bound to that key ("G", "key.verity_vision.capture").
    public static List<KeyMapping> find(String nameOrKey) {
        List<KeyMapping> found = new ArrayList<>();
        for (KeyMapping mapping : all()) {
            if (mapping.name.equalsIgnoreCase(nameOrKey)
                    || mapping.keyName().toUpperCase(Locale.ROOT).equals(nameOrKey.toUpperCase(Locale.ROOT))) {
                found.add(mapping);
            }
        }
        return found;
    }

    @Override
    public String toString() {
        return name + " [" + keyName() + "] (" + category + ")";
    }
}
