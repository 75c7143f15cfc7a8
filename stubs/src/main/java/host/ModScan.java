// Stand-in for Forge's mod discovery: finds the @Mod classes and the @Mod.EventBusSubscriber classes on the class
// path by reading class files (nothing is loaded, so no mixin class is touched), and each mods.toml root's mod.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModScan {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final byte[] MARK = "net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);

    /** A @Mod class with its mod id. */
    record ModClass(String modId, String className) {
    }

    /** A @Mod.EventBusSubscriber class with the modid it names ("" when it names none). */
    record Subscriber(String className, String modId) {
    }

    final List<ModClass> mods = new ArrayList<>();
    final List<Subscriber> subscribers = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();

    private ModScan() {
    }

    /** Scans every class path entry (the entries a class path jar's manifest adds too). */
    static ModScan scan() throws IOException {
        ModScan scan = new ModScan();
        for (Path entry : classPath()) {
            if (Files.isDirectory(entry)) {
                try (Stream<Path> files = Files.walk(entry)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        scan.read(Files.readAllBytes(file));
                    }
                }
            } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        if (e.getName().endsWith(".class") && !e.getName().startsWith("META-INF/")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                scan.read(in.readAllBytes());
                            }
                        }
                    }
                }
            }
        }
        return scan;
    }

    /** java.class.path, with the Class-Path of each jar's manifest (a test runner's class path jar) followed. */
    static List<Path> classPath() throws IOException {
        Set<Path> out = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                add(Paths.get(entry).toAbsolutePath().normalize(), out);
            }
        }
        return new ArrayList<>(out);
    }

    private static void add(Path entry, Set<Path> out) throws IOException {
        if (!out.add(entry) || !Files.isRegularFile(entry) || !entry.toString().endsWith(".jar")) {
            return;
        }
        Manifest manifest;
        try (JarFile jar = new JarFile(entry.toFile())) {
            manifest = jar.getManifest();
        }
        String extra = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
        if (extra == null) {
            return;
        }
        URI base = entry.toUri();
        for (String ref : extra.trim().split("\\s+")) {
            if (!ref.isEmpty()) {
                add(Paths.get(base.resolve(ref)).toAbsolutePath().normalize(), out);
            }
        }
    }

    /**
     * Load order from the mods.toml files: each mod after the mods it names with ordering="AFTER" (and before
     * those named "BEFORE"), otherwise by mod id.
     */
    static List<ModClass> sorted(List<ModClass> mods) throws IOException {
        Map<String, Set<String>> after = new HashMap<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String owner = null;
            String depId = null;
            String ordering = null;
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String raw : text.split("\n")) {
                String line = raw.trim();
                if (line.startsWith("[")) {
                    order(after, owner, depId, ordering);
                    owner = line.startsWith("[[dependencies.") ? line.substring(15, line.length() - 2) : null;
                    depId = null;
                    ordering = null;
                } else if (owner != null && line.startsWith("modId")) {
                    depId = value(line);
                } else if (owner != null && line.startsWith("ordering")) {
                    ordering = value(line);
                }
            }
            order(after, owner, depId, ordering);
        }
        List<ModClass> left = new ArrayList<>(mods);
        left.sort(Comparator.comparing(ModClass::modId));
        List<ModClass> out = new ArrayList<>();
        while (!left.isEmpty()) {
            ModClass next = left.get(0);
            for (ModClass candidate : left) {
                boolean waits = false;
                for (ModClass other : left) {
                    // Only mods still waiting to be placed count here, so a dependency on a mod
                    // that is not on the class path is ignored, even one marked mandatory; Forge
                    // instead stops loading with an error for a missing mandatory dependency.
                    waits |= after.getOrDefault(candidate.modId(), Set.of()).contains(other.modId());
                }
                // If every remaining mod waits on another (a cycle), no candidate is chosen and
                // the lowest mod id is placed anyway; Forge's sort reports such a cycle as an
                // error instead.
                if (!waits) {
                    next = candidate;
                    break;
                }
            }
            left.remove(next);
            out.add(next);
        }
        return out;
    }

    private static void order(Map<String, Set<String>> after, String owner, String depId, String ordering) {
        if (owner == null || depId == null) {
            return;
        }
        if ("AFTER".equals(ordering)) {
            after.computeIfAbsent(owner, k -> new HashSet<>()).add(depId);
        } else if ("BEFORE".equals(ordering)) {
            after.computeIfAbsent(depId, k -> new HashSet<>()).add(owner);
        }
    }

    private static String value(String line) {
        String v = line.substring(line.indexOf('=') + 1).trim();
        return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
    }

    private void read(byte[] bytes) {
        if (!contains(bytes, MARK)) {
            return;
        }
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        if (!seen.add(className)) {
            return;
        }
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) {
                                mods.add(new ModClass((String) value, className));
                            }
                        }
                    };
                }
                if (SUBSCRIBER.equals(descriptor)) {
                    Subscriber[] found = {new Subscriber(className, "")};
                    subscribers.add(found[0]);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("modid".equals(name)) {
                                subscribers.set(subscribers.indexOf(found[0]), new Subscriber(className, (String) value));
                            }
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= haystack.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
