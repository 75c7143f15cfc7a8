// Stand-in for Forge's ForgeConfigSpec: a config described by a Builder (comments, sections from
// push/pop, typed values with defaults, ranges and enum choices). Once registered and loaded it is
// backed by a TOML file: loading reads the file (a missing or out-of-range value takes its default
// and the file is written back), save() writes every current value.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String[]> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    /** Writes every current value to the file this spec was loaded from (nothing before loading). */
    public synchronized void save() {
        // Before load has given a file this returns without writing, unlike Forge, which throws
        // when no config is loaded.
        if (file == null) {
            return;
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Files.writeString(file, render(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
    }

    /** Reads the file (writing it first when missing); values missing or invalid in it take their defaults. */
    public synchronized void load(Path path) { // host
        this.file = path;
        boolean rewrite = !Files.exists(path);
        if (!rewrite) {
            Map<List<String>, Object> read;
            try {
                read = ConfigToml.parse(Files.readString(path, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read config " + path, e);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("Config " + path + " is not valid TOML: " + e.getMessage(), e);
            }
            for (ConfigValue<?> value : values) {
                Object raw = read.get(value.path);
                if (!value.accept(raw)) {
                    rewrite = true;
                }
            }
        }
        if (rewrite) {
            save();
        }
    }

    public List<ConfigValue<?>> values() { // host
        return values;
    }

    private String render() {
        Node root = new Node();
        for (ConfigValue<?> value : values) {
            Node node = root;
            for (String segment : value.path.subList(0, value.path.size() - 1)) {
                node = node.children.computeIfAbsent(segment, s -> new Node());
            }
            node.values.add(value);
        }
        StringBuilder out = new StringBuilder();
        render(out, root, new ArrayList<>());
        return out.toString();
    }

    private void render(StringBuilder out, Node node, List<String> path) {
        String indent = "\t".repeat(Math.max(0, path.size() - 1));
        String valueIndent = "\t".repeat(path.size());
        for (ConfigValue<?> value : node.values) {
            ConfigToml.comment(out, valueIndent, value.comment);
            ConfigToml.comment(out, valueIndent, value.extraComment());
            Object current = value.get();
            // Values other than Boolean, Integer and enums are written as quoted strings, so a
            // Double or List from the generic define becomes text here, unlike Forge, which writes
            // TOML floats and arrays; read back, that string no longer matches the default's class
            // in convert, so the value takes its default.
            out.append(valueIndent).append(ConfigToml.key(value.path.get(value.path.size() - 1)))
                    .append(" = ").append(ConfigToml.literal(current == null ? value.defaultValue : current)).append('\n');
        }
        for (Map.Entry<String, Node> child : node.children.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.add(child.getKey());
            String childIndent = "\t".repeat(childPath.size() - 1);
            out.append('\n');
            ConfigToml.comment(out, childIndent, sectionComments.get(childPath));
            StringBuilder header = new StringBuilder();
            for (String segment : childPath) {
                header.append(header.length() == 0 ? "" : ".").append(ConfigToml.key(segment));
            }
            out.append(childIndent).append('[').append(header).append("]\n");
            render(out, child.getValue(), childPath);
        }
    }

    private static final class Node {
        final List<ConfigValue<?>> values = new ArrayList<>();
        final Map<String, Node> children = new LinkedHashMap<>();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String[]> sectionComments = new LinkedHashMap<>();
        private String[] comment;

        public Builder() {
        }

        /** The comment of the next define or push. */
        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String section) {
            path.addAll(Arrays.asList(section.split("\\.")));
            if (comment != null) {
                sectionComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more sections than were pushed");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(fullPath(key), defaultValue, takeComment()));
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(fullPath(key), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(key), defaultValue, takeComment(), min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String key, V defaultValue) {
            return add(new EnumValue<>(fullPath(key), defaultValue, takeComment(), defaultValue.getDeclaringClass()));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Config built with unpopped sections " + path);
            }
            return new ForgeConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", value.path) + " defined twice");
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String key) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(key.split("\\.")));
            return List.copyOf(full);
        }

        private String[] takeComment() {
            String[] c = comment;
            comment = null;
            return c;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String[] comment;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        /** The current value (the default until the file is loaded or a value is set). */
        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            // Works before any file is loaded and only changes the value in memory, unlike Forge,
            // which throws when no config is loaded; a later save() writes it only once load has
            // given a file.
            this.value = value;
        }

        public void save() {
            spec.save();
        }

        /** Takes a value read from the file; false (and the default taken) when missing or invalid. */
        boolean accept(Object raw) {
            T corrected = raw == null ? null : convert(raw);
            value = corrected == null ? defaultValue : corrected;
            return corrected != null;
        }

        /** The value as this entry's type, or null when it does not fit. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue != null && defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        /** Lines the file adds under the comment (range, allowed values). */
        String[] extraComment() {
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String[] comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, Integer defaultValue, String[] comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            return raw instanceof Long l && l >= min && l <= max ? l.intValue() : null;
        }

        @Override
        String[] extraComment() {
            return new String[] {"Range: " + min + " ~ " + max};
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String[] comment, Class<T> type) {
            super(path, defaultValue, comment);
            this.type = type;
        }

        @Override
        T convert(Object raw) {
            if (!(raw instanceof String name)) {
                return null;
            }
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name.trim())) {
                    return constant;
                }
            }
            return null;
        }

        @Override
        String[] extraComment() {
            List<String> names = new ArrayList<>();
            for (T constant : type.getEnumConstants()) {
                names.add(constant.name());
            }
            return new String[] {"Allowed Values: " + String.join(", ", names)};
        }
    }
}
