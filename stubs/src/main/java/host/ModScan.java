// Stand-in for Forge's mod discovery (FML's mod file scan): not the real library, only what the mod calls.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Scans the class path the way FML finds mods: META-INF/mods.toml files (mods, dependencies and
 * [[mixins]] configs), jar manifests (MixinConfigs), and the @Mod / @Mod.EventBusSubscriber
 * annotations of class files, read with ASM without loading any class. Directories are scanned
 * whole; jars only when they carry a mods.toml.
 */
final class ModScan {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Set<String> PLATFORM = Set.of("forge", "minecraft", "javafml");

    /** Mixin config resource names, in the order found. */
    final List<String> mixinConfigs = new ArrayList<>();
    /** {modId, className} in construction order: the hosts (dependencies) first, then the mod. */
    final List<String[]> mods = new ArrayList<>();
    /** {className, bus, modId} of the @Mod.EventBusSubscriber classes of the mod(s) declared in mods.toml. */
    final List<String[]> subscribers = new ArrayList<>();

    private final Map<String, String> modClasses = new LinkedHashMap<>();
    private final List<String[]> allSubscribers = new ArrayList<>();
    private final List<String> declaredMods = new ArrayList<>();
    private final Set<String> dependencies = new LinkedHashSet<>();

    static ModScan scan() throws IOException {
        ModScan scan = new ModScan();
        for (Path entry : classPath()) {
            if (Files.isDirectory(entry)) {
                scan.scanDirectory(entry);
            } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) {
                scan.scanJar(entry);
            }
        }
        scan.order();
        return scan;
    }

    /** The entries of java.class.path, plus those of the launcher's loader when it is a URLClassLoader. */
    static List<Path> classPath() {
        Set<Path> entries = new LinkedHashSet<>();
        for (String part : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!part.isBlank()) {
                entries.add(Paths.get(part).toAbsolutePath().normalize());
            }
        }
        if (ModScan.class.getClassLoader() instanceof URLClassLoader urls) {
            for (URL url : urls.getURLs()) {
                try {
                    entries.add(Paths.get(url.toURI()).toAbsolutePath().normalize());
                } catch (URISyntaxException | IllegalArgumentException ignored) {
                    // not a file URL
                }
            }
        }
        return new ArrayList<>(entries);
    }

    private void scanDirectory(Path dir) throws IOException {
        Path toml = dir.resolve("META-INF/mods.toml");
        if (Files.isRegularFile(toml)) {
            try (InputStream in = Files.newInputStream(toml)) {
                readModsToml(in);
            }
        }
        Path manifest = dir.resolve("META-INF/MANIFEST.MF");
        if (Files.isRegularFile(manifest)) {
            try (InputStream in = Files.newInputStream(manifest)) {
                readManifest(new Manifest(in));
            }
        }
        List<Path> classes;
        try (Stream<Path> files = Files.walk(dir)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classes) {
            readClass(Files.readAllBytes(file));
        }
    }

    private void scanJar(Path jar) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            ZipEntry toml = file.getEntry("META-INF/mods.toml");
            if (toml == null) {
                return;
            }
            try (InputStream in = file.getInputStream(toml)) {
                readModsToml(in);
            }
            if (file.getManifest() != null) {
                readManifest(file.getManifest());
            }
            for (var entries = file.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".class")) {
                    try (InputStream in = file.getInputStream(entry)) {
                        readClass(in.readAllBytes());
                    }
                }
            }
        }
    }

    private void readManifest(Manifest manifest) {
        String configs = manifest.getMainAttributes().getValue(new Attributes.Name("MixinConfigs"));
        if (configs != null) {
            for (String config : configs.split(",")) {
                addMixinConfig(config.trim());
            }
        }
    }

    private void addMixinConfig(String config) {
        if (!config.isEmpty() && !mixinConfigs.contains(config)) {
            mixinConfigs.add(config);
        }
    }

    private void readModsToml(InputStream in) throws IOException {
        Config toml;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(reader);
        }
        List<Config> modList = toml.getOrElse("mods", List.of());
        List<Config> mixins = toml.getOrElse("mixins", List.of());
        for (Config mixin : mixins) {
            Object config = mixin.get("config");
            if (config != null) {
                addMixinConfig(config.toString());
            }
        }
        Config deps = toml.get("dependencies");
        for (Config mod : modList) {
            String id = mod.get("modId");
            declaredMods.add(id);
            List<Config> modDeps = deps == null ? null : deps.get(List.of(id));
            if (modDeps != null) {
                // Every dependency entry except the platform ones counts here, whatever its
                // mandatory, versionRange, ordering or side keys say; Forge's loader checks the
                // version range and uses the ordering key when it sorts mods, while this stub
                // reads neither key.
                for (Config dep : modDeps) {
                    String depId = dep.get("modId");
                    if (!PLATFORM.contains(depId)) {
                        dependencies.add(depId);
                    }
                }
            }
        }
    }

    private void readClass(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public void visit(String name, Object value) {
                            if ("value".equals(name)) {
                                modClasses.putIfAbsent(value.toString(), className);
                            }
                        }
                    };
                }
                if (SUBSCRIBER.equals(descriptor)) {
                    String[] sub = {className, "", "FORGE"};
                    allSubscribers.add(sub);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public void visit(String name, Object value) {
                            if ("modid".equals(name)) {
                                sub[1] = value.toString();
                            }
                        }
                        @Override public void visitEnum(String name, String descriptor, String value) {
                            if ("bus".equals(name)) {
                                sub[2] = value;
                            }
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    /** Hosts first (the declared dependencies in mods.toml order, then any other @Mod found), then the mods. */
    private void order() {
        Set<String> order = new LinkedHashSet<>();
        for (String dep : dependencies) {
            if (modClasses.containsKey(dep)) {
                order.add(dep);
            } else if (!declaredMods.contains(dep)) {
                // A missing dependency is only printed here and the scan carries on, unlike
                // Forge's loader, which stops loading with an error when a mandatory dependency is
                // absent.
                System.err.println("[host] missing dependency " + dep + " (no @Mod class found)");
            }
        }
        for (String id : modClasses.keySet()) {
            if (!declaredMods.contains(id)) {
                order.add(id);
            }
        }
        for (String id : declaredMods) {
            if (modClasses.containsKey(id)) {
                order.add(id);
            } else {
                // A mod named in mods.toml without its @Mod class is likewise only printed and
                // left out of mods, where Forge's loader reports a loading error.
                System.err.println("[host] mods.toml names " + id + " but no @Mod(\"" + id + "\") class was found");
            }
        }
        order.remove(null);
        for (String id : order) {
            mods.add(new String[] {id, modClasses.get(id)});
        }
        for (String id : declaredMods) {
            String modClass = modClasses.get(id);
            if (modClass == null) {
                continue;
            }
            String pkg = modClass.substring(0, modClass.lastIndexOf('.') + 1);
            for (String[] sub : allSubscribers) {
                if (sub[1].equals(id) || (sub[1].isEmpty() && sub[0].startsWith(pkg))) {
                    subscribers.add(new String[] {sub[0], sub[2], id});
                }
            }
        }
    }
}
