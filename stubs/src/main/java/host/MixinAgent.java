// Stand-in for the mod launcher's mixin step: a Java agent that applies each part's mixin config with the real Mixin library.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {

    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    /** Prefixes (internal names) of classes the transformer never sees: the JDK, Mixin, ASM, Guava, Gson, this agent. */
    private static final String[] SKIPPED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/common/", "com/google/gson/",
            "host/MixinAgent", "host/HostMixinService", "host/HostGlobalProperties"
    };

    private static final List<Config> CONFIGS = new ArrayList<>();
    private static IMixinTransformer transformer;
    private static boolean started;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        // Each mod id plus ".mixins.json" is taken as the mod's mixin config when that resource
        // exists, unlike Forge, which takes mixin configs from the MixinConfigs attribute of a mod
        // jar's manifest.
        for (String modId : modIds()) {
            String config = modId + ".mixins.json";
            if (ClassLoader.getSystemResource(config) != null) {
                Mixins.addConfiguration(config);
            }
        }
        CONFIGS.addAll(Mixins.getConfigs());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = HostMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (className.startsWith(prefix)) {
                        return null;
                    }
                }
                String name = className.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // the JVM would drop this silently and load the class untransformed: say why
                    System.err.println("[mixin] transforming " + name + " failed: " + t);
                    for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                        System.err.println("[mixin]   caused by " + cause);
                    }
                    throw t;
                }
            }
        });
        started = true;
    }

    /** True when this JVM was started with the agent. */
    public static boolean started() {
        return started;
    }

    /** The modId of every [[mods]] entry in each META-INF/mods.toml on the class path, in class path order. */
    public static List<String> modIds() throws IOException {
        Set<String> ids = new LinkedHashSet<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                String section = "";
                String line;
                while ((line = in.readLine()) != null) {
                    String trimmed = line.trim();
                    if (trimmed.startsWith("[")) {
                        section = trimmed;
                        continue;
                    }
                    Matcher m = MOD_ID.matcher(trimmed);
                    if (section.equals("[[mods]]") && m.find()) {
                        ids.add(m.group(1));
                    }
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * Each registered mixin config with the number of its mixins applied so far, after loading (without
     * initialising) every target class the config names, so that the count does not wait on the game's own order.
     */
    public static Map<String, Integer> appliedCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Config config : CONFIGS) {
            for (String target : new ArrayList<>(config.getConfig().getTargets())) {
                try {
                    Class.forName(target.replace('/', '.'), false, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    System.err.println("[mixin] target " + target + " of " + config.getName() + " could not be loaded: " + e);
                }
            }
            int applied = 0;
            for (String mixin : mixinClasses(config.getName())) {
                // Mixin records an applied mixin on the mixin class's own ClassInfo
                for (IMixinInfo info : Mixins.getMixinsForClass(mixin)) {
                    if (config.getName().equals(info.getConfig().getName())) {
                        applied++;
                        break;
                    }
                }
            }
            counts.put(config.getName(), applied);
        }
        return counts;
    }

    /** The mixin classes a config resource lists (common, client and server), with its package. */
    private static List<String> mixinClasses(String configName) {
        List<String> names = new ArrayList<>();
        URL url = ClassLoader.getSystemResource(configName);
        if (url == null) {
            return names;
        }
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
            for (String key : new String[] {"mixins", "client", "server"}) {
                if (json.has(key)) {
                    for (JsonElement name : json.getAsJsonArray(key)) {
                        names.add(pkg + name.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }
}
