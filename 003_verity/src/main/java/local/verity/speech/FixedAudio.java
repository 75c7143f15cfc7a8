/*
 * Maps a few known lines to bundled WAV recordings. find normalizes the text, compares it with the
 * English and Russian line tables, and on a match reads the recording at the same index from the
 * classpath. Text that matches nothing yields null, and synthesize then goes on to its other
 * sources.
 */
package local.verity.speech;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class FixedAudio {
    /**
     * SLUGS, EN and RU are parallel: index i of each names the same line, so all three must keep
     * the same length and order.
     */
    private static final String[] SLUGS = {
        "01-alone", "02-darkness", "03-trap", "04-dont",
        "05-despawn", "06-explode", "07-ouch", "08-scream"
    };

    private static final String[] EN = {
        "I'm alone... where did you go?",
        "The darkness... it's gone. Thank you.",
        "You can't trap me lil bro.",
        "DO NOT DO THAT!",
        "Ayo chat why u lettin me despawn like that",
        "Ayo chat why u let me explode",
        "Ouch",
        "AAAAAAAAHHH"
    };

    private static final String[] RU = {
        "Я остался один… Ты где?",
        "Тьма… Она исчезла. Спасибо.",
        "Ты не сможешь меня запереть.",
        "НЕ ДЕЛАЙ ТАК!",
        "Эй, зачем вы дали мне исчезнуть?",
        "Эй, зачем вы дали мне взорваться?",
        "Ай!",
        "А-а-а!"
    };

    // Normalizes a line for matching: lowercase, plain apostrophes, letters and digits only.
    private static String key(String text) {
        return text.toLowerCase(Locale.ROOT)
            .replace('’', '\'')
            .replaceAll("[^\\p{L}\\p{N}]+", "");
    }

    public static byte[] find(String text) throws IOException {
        String key = key(text);
        for (int i = 0; i < SLUGS.length; i++) {
            // Either language matches. For example "Ouch!" normalizes to "ouch", matches index 6
            // and loads 07-ouch.wav.
            if (key.equals(key(EN[i])) || key.equals(key(RU[i]))) {
                try (InputStream in = FixedAudio.class.getResourceAsStream(
                    "/assets/verity_gateway/speech/" + SLUGS[i] + ".wav"
                )) {
                    // A matched line whose recording is absent throws instead of returning null.
                    if (in == null) throw new IOException("Fixed Verity recording missing");
                    return in.readAllBytes();
                }
            }
        }
        return null;
    }
}
