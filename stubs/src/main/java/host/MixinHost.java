// Stand-in for a Mixin launch service (what ModLauncher gives Forge): not the real library, only what the mod calls.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * The Mixin service of the stand-in host, found by Mixin through META-INF/services. It is its own
 * class and bytecode provider (untransformed bytes from the launcher's class path) and its own audit
 * trail (prints one line per applied mixin). Class lookups go to the class loader of the current run.
 */
public class MixinHost extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IMixinAuditTrail {
    private static final ClassLoader BASE = MixinHost.class.getClassLoader();
    private static volatile ClassLoader current;
    private static final ThreadLocal<List<String>> APPLYING = ThreadLocal.withInitial(ArrayList::new);
    private IMixinTransformer transformer;

    /** Makes the given loader the one Mixin loads classes through (one per run). */
    static void setCurrentLoader(ClassLoader loader) {
        current = loader;
    }

    private static ClassLoader loader() {
        ClassLoader l = current;
        return l != null ? l : BASE;
    }

    /** The single transformer of this JVM, made from the factory Mixin offered to this service. */
    synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            transformer = getInternal(IMixinTransformerFactory.class).createTransformer();
        }
        return transformer;
    }

    /** Untransformed class bytes from the launcher's class path, or null. */
    static byte[] readBytes(String className) throws IOException {
        try (InputStream in = BASE.getResourceAsStream(className.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override public String getName() { return "ShadowfallHost"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return this; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }

    @Override protected ILogger createLogger(String name) { return new StderrLogger(name); }

    // IClassProvider
    @Override @SuppressWarnings("deprecation") public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, BASE); }

    // IClassBytecodeProvider
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        byte[] bytes = readBytes(name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    // IMixinAuditTrail
    /**
     * Mixin reports each mixin as it starts applying it; the line is printed only once the whole
     * class transformed without error ({@link #reportApplied}). mixinName reads
     * "<config>:<Mixin> from mod <id>": the line names the mixin as the config lists it.
     */
    @Override public void onApply(String className, String mixinName) {
        String mixin = mixinName.substring(mixinName.indexOf(':') + 1);
        int from = mixin.indexOf(' ');
        APPLYING.get().add("[host] mixin applied: " + (from < 0 ? mixin : mixin.substring(0, from)) + " -> " + className);
    }

    /** Prints (when the transform succeeded) or drops the mixin lines of the class just transformed. */
    static void reportApplied(boolean succeeded) {
        List<String> lines = APPLYING.get();
        if (succeeded) {
            lines.forEach(System.out::println);
        }
        lines.clear();
    }
    @Override public void onPostProcess(String className) { }
    @Override public void onGenerate(String className, String generatorName) { }

    /** Mixin's messages of level WARN and above go to standard error (the default logger drops them). */
    static final class StderrLogger extends LoggerAdapterAbstract {
        StderrLogger(String name) { super(name); }
        @Override public String getType() { return "stderr"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
        @Override
        public void log(Level level, String message, Object... params) {
            if (level.compareTo(Level.WARN) > 0) {
                return;
            }
            FormattedMessage m = new FormattedMessage(message, params);
            System.err.println("[mixin/" + level + "] " + m.getMessage());
            if (m.hasThrowable()) {
                m.getThrowable().printStackTrace();
            }
        }
        @Override
        public void log(Level level, String message, Throwable t) {
            if (level.compareTo(Level.WARN) > 0) {
                return;
            }
            System.err.println("[mixin/" + level + "] " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
        @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing", t); return t; }
    }
}
