// Stand-in for Minecraft's text component: not the real library, only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/** A piece of chat text: literal or translatable contents, a style and appended siblings. */
public interface Component {
    /** The plain text: contents (translated) followed by every sibling's text. */
    String getString();

    /** getStyle. */
    Style m_7383_();

    /** getSiblings. */
    List<Component> m_7360_();

    /** copy: a mutable deep copy. */
    MutableComponent m_6881_();

    /** literal. */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable. */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments (Components or plain values for %s / %1$s). */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** empty. */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    /** JSON form of components (for the packet buffer). */
    final class Serializer {
        private Serializer() {
        }

        public static String toJson(Component c) {
            return toTree(c).toString();
        }

        public static MutableComponent fromJson(String json) {
            return fromTree(JsonParser.parseString(json));
        }

        static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent m = c instanceof MutableComponent mc ? mc : c.m_6881_();
            if (m.getKey() != null) {
                o.addProperty("translate", m.getKey());
                if (m.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.getArgs()) {
                        if (a instanceof Component ac) with.add(toTree(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", m.getText());
            }
            Style s = m.m_7383_();
            // Every colour is written as a "#RRGGBB" hex string in this stub, whereas Minecraft
            // writes a colour that matches a named formatting colour by its name, for example
            // "red".
            if (s.getColor() != null) o.addProperty("color", String.format("#%06X", s.getColor()));
            if (s.getBold() != null) o.addProperty("bold", s.getBold());
            if (s.getItalic() != null) o.addProperty("italic", s.getItalic());
            if (s.getUnderlined() != null) o.addProperty("underlined", s.getUnderlined());
            if (s.getStrikethrough() != null) o.addProperty("strikethrough", s.getStrikethrough());
            if (s.getObfuscated() != null) o.addProperty("obfuscated", s.getObfuscated());
            if (!m.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : m.m_7360_()) extra.add(toTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return MutableComponent.literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    if (out == null) out = fromTree(part); else out.m_7220_(fromTree(part));
                }
                // An empty array gives an empty literal here, while Minecraft throws
                // JsonParseException for an empty component array.
                return out == null ? MutableComponent.literal("") : out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent m;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : fromTree(a);
                    }
                }
                m = MutableComponent.translatable(o.get("translate").getAsString(), args);
            } else {
                // An object with neither "translate" nor "text" becomes an empty literal in this
                // stub, while Minecraft throws JsonParseException unless it holds another content
                // kind this stub doesn't read.
                m = MutableComponent.literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.f_131099_;
            // Only the hex form is parsed, so a named colour such as "red", which Minecraft
            // accepts, makes Integer.parseInt throw here.
            if (o.has("color")) s = s.m_178520_(Integer.parseInt(o.get("color").getAsString().substring(1), 16));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            // For these three flags only true is kept and an explicit false becomes unset, unlike
            // Minecraft, which keeps false.
            if (o.has("underlined") && o.get("underlined").getAsBoolean()) s = s.applyFormat(net.minecraft.ChatFormatting.UNDERLINE);
            if (o.has("strikethrough") && o.get("strikethrough").getAsBoolean()) s = s.applyFormat(net.minecraft.ChatFormatting.STRIKETHROUGH);
            if (o.has("obfuscated") && o.get("obfuscated").getAsBoolean()) s = s.applyFormat(net.minecraft.ChatFormatting.OBFUSCATED);
            m.m_6270_(s);
            if (o.has("extra")) {
                for (JsonElement sib : o.getAsJsonArray("extra")) m.m_7220_(fromTree(sib));
            }
            return m;
        }
    }
}
