/*
 * Makes sure a system prompt carries the Russian masculine-voice rule exactly once. An older
 * English instruction line is removed first, and a prompt that already holds the rule is returned
 * unchanged. Otherwise the rule is placed as a bullet under the "## Who you are" heading, or after
 * the first line, or appended when there is only one line.
 */
package local.verity.gateway;

public final class PromptPolicy {
    public static final String RULE = "Отвечай по-русски, о себе — только в мужском роде "
            + "(«готов», «пришёл», «не делся»), независимо от истории диалога.";

    private PromptPolicy() {}

    public static String apply(String system) {
        // A null prompt is treated as "", which yields "\n" plus the rule.
        String cleaned = (system == null ? "" : system)
                .replace("\nReply in Russian. Use masculine grammatical forms when referring to yourself.", "");
        if (cleaned.contains(RULE)) return cleaned;

        String identity = "## Who you are";
        int identityStart = cleaned.indexOf(identity);
        if (identityStart >= 0) {
            // Example: "A\n## Who you are\n- x" becomes "A\n## Who you are\n- RULE\n- x", so the
            // rule is the heading's first bullet.
            int insertAt = identityStart + identity.length();
            return cleaned.substring(0, insertAt) + "\n- " + RULE + cleaned.substring(insertAt);
        }
        int firstLine = cleaned.indexOf('\n');
        if (firstLine < 0) return cleaned + "\n" + RULE;
        return cleaned.substring(0, firstLine) + "\n" + RULE + cleaned.substring(firstLine);
    }
}
