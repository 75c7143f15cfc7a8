// Part of the Forge stand-in (the config file format behind ForgeConfigSpec): a small TOML writer
// and reader for what the specs hold - tables, comments, booleans, integers, floats and strings.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConfigToml {
    private ConfigToml() {}

    // ------------------------------------------------------------------ writing

    static String key(String key) {
        return key.matches("[A-Za-z0-9_-]+") ? key : string(key);
    }

    static String literal(Object value) {
        if (value instanceof Boolean || value instanceof Integer) {
            return value.toString();
        }
        if (value instanceof Enum<?> e) {
            return string(e.name());
        }
        return string(String.valueOf(value));
    }

    static String string(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\b' -> out.append("\\b");
                case '\t' -> out.append("\\t");
                case '\n' -> out.append("\\n");
                case '\f' -> out.append("\\f");
                case '\r' -> out.append("\\r");
                default -> {
                    if (c < 0x20 || c == 0x7F) {
                        out.append(String.format("\\u%04X", (int) c));
                    } else {
                        out.append(c);
                    }
                }
            }
        }
        return out.append('"').toString();
    }

    static void comment(StringBuilder out, String indent, String[] lines) {
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            for (String part : line.split("\n", -1)) {
                out.append(indent).append('#').append(part).append('\n');
            }
        }
    }

    // ------------------------------------------------------------------ reading

    /** Every key-value of the text by its full path (table path + key). */
    static Map<List<String>, Object> parse(String text) {
        Map<List<String>, Object> out = new LinkedHashMap<>();
        List<String> table = List.of();
        // Each line is parsed on its own, so an array must close on its line; TOML allows arrays
        // across lines, which fail here with "expected a value".
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            Cursor c = new Cursor(lines[i], i + 1);
            c.skipSpace();
            if (c.endOrComment()) {
                continue;
            }
            if (c.peek() == '[') {
                c.pos++;
                // Arrays of tables ([[name]]) are valid TOML but are rejected here.
                if (c.peek() == '[') {
                    throw c.error("arrays of tables are not supported");
                }
                table = c.readKey();
                c.expect(']');
                c.expectLineEnd();
                continue;
            }
            List<String> key = c.readKey();
            c.expect('=');
            c.skipSpace();
            Object value = c.readValue();
            c.expectLineEnd();
            List<String> full = new ArrayList<>(table);
            full.addAll(key);
            // Only a repeated full key path is caught; TOML also rejects a table header given
            // twice, which passes here.
            if (out.put(List.copyOf(full), value) != null) {
                throw c.error("duplicate key " + String.join(".", full));
            }
        }
        return out;
    }

    private static final class Cursor {
        private final String line;
        private final int lineNo;
        private int pos;

        Cursor(String line, int lineNo) {
            this.line = line;
            this.lineNo = lineNo;
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException("TOML line " + lineNo + ": " + what + ": " + line);
        }

        char peek() {
            return pos < line.length() ? line.charAt(pos) : '\0';
        }

        void skipSpace() {
            while (pos < line.length() && (line.charAt(pos) == ' ' || line.charAt(pos) == '\t')) {
                pos++;
            }
        }

        boolean endOrComment() {
            return pos >= line.length() || line.charAt(pos) == '#';
        }

        void expect(char ch) {
            skipSpace();
            if (peek() != ch) {
                throw error("expected '" + ch + "'");
            }
            pos++;
        }

        void expectLineEnd() {
            skipSpace();
            if (!endOrComment()) {
                throw error("unexpected text after value");
            }
        }

        List<String> readKey() {
            List<String> parts = new ArrayList<>();
            while (true) {
                skipSpace();
                char ch = peek();
                if (ch == '"') {
                    parts.add(readBasicString());
                } else if (ch == '\'') {
                    parts.add(readLiteralString());
                } else {
                    int start = pos;
                    // Bare keys here take any Unicode letter or digit, where TOML allows only
                    // ASCII letters, digits, underscore and hyphen.
                    while (pos < line.length() && (Character.isLetterOrDigit(line.charAt(pos))
                            || line.charAt(pos) == '_' || line.charAt(pos) == '-')) {
                        pos++;
                    }
                    if (start == pos) {
                        throw error("expected a key");
                    }
                    parts.add(line.substring(start, pos));
                }
                skipSpace();
                if (peek() != '.') {
                    return parts;
                }
                pos++;
            }
        }

        Object readValue() {
            char ch = peek();
            if (ch == '"') {
                // Multi-line basic strings are valid TOML but are rejected here.
                if (line.startsWith("\"\"\"", pos)) {
                    throw error("multi-line strings are not supported");
                }
                return readBasicString();
            }
            if (ch == '\'') {
                return readLiteralString();
            }
            if (line.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (line.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (ch == '[') {
                pos++;
                List<Object> items = new ArrayList<>();
                while (true) {
                    skipSpace();
                    if (peek() == ']') {
                        pos++;
                        return items;
                    }
                    items.add(readValue());
                    skipSpace();
                    if (peek() == ',') {
                        pos++;
                    } else if (peek() != ']') {
                        throw error("expected ',' or ']'");
                    }
                }
            }
            // Only decimal numbers are read; TOML's hex, octal and binary integers, inf, nan,
            // dates and inline tables all raise an error here.
            int start = pos;
            while (pos < line.length() && "+-0123456789_.eE".indexOf(line.charAt(pos)) >= 0) {
                pos++;
            }
            // Underscores are dropped wherever they stand, so 1__0 or _10 read as 10, while TOML
            // wants each underscore between two digits.
            String number = line.substring(start, pos).replace("_", "");
            if (number.isEmpty()) {
                throw error("expected a value");
            }
            try {
                if (number.contains(".") || ((number.contains("e") || number.contains("E")))) {
                    return Double.parseDouble(number);
                }
                return Long.parseLong(number);
            } catch (NumberFormatException e) {
                throw error("bad number");
            }
        }

        String readLiteralString() {
            int end = line.indexOf('\'', pos + 1);
            if (end < 0) {
                throw error("unterminated string");
            }
            String s = line.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }

        String readBasicString() {
            StringBuilder out = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= line.length()) {
                    throw error("unterminated string");
                }
                char ch = line.charAt(pos++);
                if (ch == '"') {
                    return out.toString();
                }
                if (ch != '\\') {
                    out.append(ch);
                    continue;
                }
                if (pos >= line.length()) {
                    throw error("unterminated escape");
                }
                char esc = line.charAt(pos++);
                switch (esc) {
                    case '"' -> out.append('"');
                    case '\\' -> out.append('\\');
                    case 'b' -> out.append('\b');
                    case 't' -> out.append('\t');
                    case 'n' -> out.append('\n');
                    case 'f' -> out.append('\f');
                    case 'r' -> out.append('\r');
                    case 'u', 'U' -> {
                        int len = esc == 'u' ? 4 : 8;
                        if (pos + len > line.length()) {
                            throw error("short unicode escape");
                        }
                        try {
                            out.appendCodePoint(Integer.parseInt(line.substring(pos, pos + len), 16));
                        } catch (IllegalArgumentException e) {
                            throw error("bad unicode escape");
                        }
                        pos += len;
                    }
                    default -> throw error("bad escape \\" + esc);
                }
            }
        }
    }
}
