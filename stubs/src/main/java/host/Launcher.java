// Stand-in for Forge's launcher (ModLauncher + FML): not the real library, only what the mod calls.
package host;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * The start of the stand-in host. It bootstraps Mixin outside ModLauncher (once per JVM: configs
 * from the mods' mods.toml [[mixins]] and jar manifests, the transformer, MixinExtras, then the
 * DEFAULT phase), makes a fresh {@link GameLoader} for the run and runs {@code host.Game} through it:
 * the mods are constructed, Forge's loading steps run, the server starts and console lines are read
 * from the input until it ends.
 */
public final class Launcher {
    private static MixinHost mixin;

    private Launcher() { }

    public static void main(String[] args) {
        try {
            run(System.in, System.out);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * One whole run: loads the mods, starts a server and reads console lines from {@code in} until it
     * ends. Everything printed (console feedback, chat, [host] lines) goes to {@code out}; System.out
     * points to it for the run. Each run has its own class loader, so game statics are fresh.
     */
    public static synchronized void run(InputStream in, PrintStream out) throws Exception {
        // slf4j-simple writes to whatever System.out is at each line, so the mods' log lines join the output.
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
        PrintStream oldOut = System.out;
        Thread thread = Thread.currentThread();
        ClassLoader oldContext = thread.getContextClassLoader();
        System.setOut(out);
        try {
            ModScan scan = ModScan.scan();
            MixinHost service = bootstrap(scan.mixinConfigs);
            GameLoader loader = new GameLoader(Launcher.class.getClassLoader(), service.transformer());
            MixinHost.setCurrentLoader(loader);
            thread.setContextClassLoader(loader);
            Class<?> game = loader.loadClass("host.Game");
            game.getMethod("run", InputStream.class, List.class, List.class)
                    .invoke(null, in, scan.mods, scan.subscribers);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception ex) {
                throw ex;
            }
            throw (Error) cause;
        } finally {
            out.flush();
            System.setOut(oldOut);
            thread.setContextClassLoader(oldContext);
            MixinHost.setCurrentLoader(null);
        }
    }

    /**
     * Starts Mixin with this host's service: adds the configs, makes the transformer (MixinExtras
     * needs it), starts MixinExtras and moves the environment to DEFAULT, where configs without a
     * "target" apply. Done once per JVM; later runs reuse it.
     */
    static synchronized MixinHost bootstrap(List<String> configs) throws ReflectiveOperationException {
        if (mixin != null) {
            return mixin;
        }
        MixinBootstrap.init();
        // The stand-in is client and server at once; no agent can tell, so the side is set here.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        MixinHost service = (MixinHost) MixinService.getService();
        service.transformer();
        MixinExtrasBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        mixin = service;
        return service;
    }
}
