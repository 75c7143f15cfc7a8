/*
 * Translates a fixed set of English chat lines into Russian on the client. The received handler
 * ignores overlay messages and returns early unless the value read from the client starts with
 * "ru_". Otherwise it passes the message's plain text and the configured custom name to translate.
 * That method accepts lines starting with "<Verity> " or "<customName> ", skips leading § colour
 * pairs, and looks up the rest in LINES. It rebuilds the line with the original prefix and colour
 * codes, and a null result leaves the chat message untouched.
 */
package local.verity.client;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import varmite.verity.VerityConfig;

/** Небольшой словарь частых фраз в чате. */
@Mod.EventBusSubscriber(modid = "verity_gateway", value = Dist.CLIENT)
public final class FixedChatTranslation {
    /**
     * Keys must equal the message body exactly, including case and punctuation. Map.ofEntries
     * throws at class load on a duplicate key, which is why the two DO NOT DO THAT lines differ in
     * their final mark.
     */
    public static final Map<String, String> LINES = Map.ofEntries(
        Map.entry("I'm alone... where did you go?", "Я остался один… Ты где?"),
        Map.entry("The darkness... it's gone. Thank you.", "Тьма… Она исчезла. Спасибо."),
        Map.entry("You can't trap me lil bro.", "Ты не сможешь меня запереть."),
        Map.entry("DO NOT DO THAT!", "НЕ ДЕЛАЙ ТАК!"),
        Map.entry("DO NOT DO THAT.", "НЕ ДЕЛАЙ ТАК!"),
        Map.entry("Ayo chat why u lettin me despawn like that", "Эй, зачем вы дали мне исчезнуть?"),
        Map.entry("Ayo chat why u let me explode", "Эй, зачем вы дали мне взорваться?"),
        Map.entry("Ouch", "Ай!"),
        Map.entry("AAAAAAAAHHH", "А-а-а!")
    );

    /** Учитывает настраиваемое имя и цветовые коды Minecraft между меткой и фразой. */
    public static String translate(String message, String customName) {
        // "Verity" is checked first, then the custom name; a null or blank custom name is skipped.
        for (String name : new String[] {"Verity", customName}) {
            if (name == null || name.isBlank()) continue;
            String prefix = "<" + name + "> ";
            if (!message.startsWith(prefix)) continue;

            String body = message.substring(prefix.length());
            int colors = 0;
            // Example: for the body "§c§lOuch" colors goes 0, 2, 4 and stops at 'O', so "Ouch" is
            // looked up and the result is "<Verity> §c§lАй!". A lone trailing '§' ends the loop
            // because colors + 1 must stay inside the body.
            while (colors + 1 < body.length()
                    && body.charAt(colors) == '§'
                    && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(body.charAt(colors + 1))) >= 0) {
                colors += 2;
            }
            // Only leading codes are skipped, so a colour code inside the phrase means no match.
            String ru = LINES.get(body.substring(colors));
            if (ru != null) return prefix + body.substring(0, colors) + ru;
        }
        return null;
    }

    @SubscribeEvent
    public static void received(ClientChatReceivedEvent.System event) {
        if (event.isOverlay()
                || !Minecraft.m_91087_().m_91102_().m_264236_().startsWith("ru_")) return;
        String translated = translate(event.getMessage().getString(),
                VerityConfig.VERITY_CUSTOM_NAME.get());
        // The replacement is a new literal built from the flattened text, so inline § codes
        // survive but the original's child components do not.
        if (translated != null) event.setMessage(Component.m_237113_(translated)
                .m_130948_(event.getMessage().m_7383_()));
    }
}
