// Stand-in for Forge's transforming class loader (ModLauncher): not the real library, only what the mod calls.
package host;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Loads the game stand-ins, the hosts and the mod child-first, handing every class's bytes to the
 * mixin transformer before defining it. Libraries (Mixin, MixinExtras, ASM, gson, night-config,
 * slf4j, guava, the JDK) and the host's own bootstrap classes come from the parent, so they are
 * shared by all runs; each run makes a new GameLoader, so game statics start fresh.
 */
public class GameLoader extends ClassLoader {
    private static final List<String> PARENT_FIRST = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "com.llamalad7.mixinextras.",
            "org.objectweb.asm.", "com.google.gson.", "com.electronwill.nightconfig.", "org.slf4j.",
            "com.google.common.", "com.google.thirdparty.", "org.jetbrains.", "org.intellij.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.");
    private static final Set<String> BOOTSTRAP = Set.of(
            "host.Launcher", "host.MixinHost", "host.GlobalProperties", "host.GameLoader", "host.ModScan");

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    GameLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("shadowfall-game", parent);
        this.transformer = transformer;
    }

    private static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        int nested = name.indexOf('$');
        return BOOTSTRAP.contains(nested < 0 ? name : name.substring(0, nested));
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = MixinHost.readBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    // A class Mixin makes itself (for example an argument bundle), else the parent's.
                    bytes = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                    if (bytes == null) {
                        return super.loadClass(name, resolve);
                    }
                }
                try {
                    bytes = transformer.transformClassBytes(name, name, bytes);
                } catch (RuntimeException | Error e) {
                    MixinHost.reportApplied(false);
                    throw e;
                }
                c = defineClass(name, bytes, 0, bytes.length);
                MixinHost.reportApplied(true);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
