// Stand-in for Minecraft's Component: chat text (literal or translatable) with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public interface Component extends com.mojang.brigadier.Message {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text == null ? "null" : text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The whole text: this component's own text then each sibling's. */
    String getString();

    /** copy */
    MutableComponent m_6881_();

    /** Component's JSON form: {"text" or "translate"/"with", "color", "bold", "italic", "extra"}. */
    class Serializer {
        private Serializer() {}

        /** toJson */
        public static String m_130703_(Component c) {
            return toTree(c).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonObject toTree(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent m = c instanceof MutableComponent mc ? mc : c.m_6881_();
            if (m.translationKey() != null) {
                o.addProperty("translate", m.translationKey());
                if (m.translationArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.translationArgs()) {
                        if (a instanceof Component ac) with.add(toTree(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", m.literalText());
            }
            Style s = c.m_7383_();
            if (s.getColorFormatting() != null) o.addProperty("color", s.getColorFormatting().m_126666_());
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = fromTree(part);
                    if (first == null) first = c;
                    else first.m_7220_(c);
                }
                // An empty array gives an empty component here; Minecraft throws a
                // JsonParseException for it.
                return first == null ? m_237119_() : first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < with.size(); i++) args[i] = fromTree(with.get(i));
                }
                c = m_237110_(o.get("translate").getAsString(), args);
            } else {
                // With neither translate nor text, this gives an empty literal; Minecraft throws
                // unless another content key such as keybind is present.
                c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.f_131099_;
            // The colour is looked up only as a formatting name; Minecraft also reads #RRGGBB hex
            // colours.
            if (o.has("color")) s = s.m_131157_(ChatFormatting.m_126657_(o.get("color").getAsString()));
            if (o.has("bold") && o.get("bold").getAsBoolean()) s = s.m_131157_(ChatFormatting.BOLD);
            if (o.has("italic") && o.get("italic").getAsBoolean()) s = s.m_131157_(ChatFormatting.ITALIC);
            c.m_130948_(s);
            if (o.has("extra")) {
                for (JsonElement part : o.getAsJsonArray("extra")) c.m_7220_(fromTree(part));
            }
            return c;
        }
    }
}
