/*
 * Splits text at punctuation into pieces that RussianTts synthesizes one by one.
 */
package local.verity.speech;

import java.util.ArrayList;
import java.util.List;

public final class SpeechSegments {
    private SpeechSegments() {}

    // Cuts long text after punctuation followed by whitespace, skipping marks right after a digit.
    public static List<String> split(String text) {
        ArrayList<String> result = new ArrayList<>();
        String rest = text.strip();
        // Text of 90 characters or fewer stays whole. At most 15 cuts are made, so there are at
        // most 16 pieces.
        while (rest.length() > 90 && result.size() < 15) {
            int cut = -1;
            // Scanning indices 35 to 149 gives each cut piece 36 to 150 characters. Stopping
            // before the last character keeps i + 1 valid.
            for (int i = 35; i < Math.min(rest.length() - 1, 150); i++) {
                char c = rest.charAt(i);
                if (".!?;:,".indexOf(c) >= 0 && Character.isWhitespace(rest.charAt(i + 1))
                    && !(i > 0 && Character.isDigit(rest.charAt(i - 1)))) {
                    cut = i + 1;
                    break;
                }
            }
            // If no suitable mark is found, the whole remainder becomes the last piece, however
            // long it is.
            if (cut < 0) break;
            result.add(rest.substring(0, cut));
            rest = rest.substring(cut).strip();
        }
        if (!rest.isEmpty()) result.add(rest);
        return result;
    }
}
