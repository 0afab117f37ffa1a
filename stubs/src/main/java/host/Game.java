// Stand-in for Forge's mod loading and the dedicated server start (FML + MinecraftServer main): not the real library, only what the mod calls.
package host;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * One run of the host, loaded by the run's {@link GameLoader} (so every game class here is the
 * transformed, fresh one): constructs the mods, runs Forge's loading steps, starts the server and
 * hands the input to the {@link Console}.
 */
public final class Game {
    private Game() { }

    /**
     * @param mods        {modId, className} in construction order (hosts first, then the mod)
     * @param subscribers {className, bus, modId} of the mod's @Mod.EventBusSubscriber classes
     */
    public static void run(InputStream in, List<String[]> mods, List<String[]> subscribers) throws Exception {
        MinecraftServer.setOut(System.out);
        ClassLoader loader = Game.class.getClassLoader();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Mod construction; each mod's subscribers are registered right after it, as FML does.
        for (String[] mod : mods) {
            Class.forName(mod[1], true, loader).getDeclaredConstructor().newInstance();
            for (String[] sub : subscribers) {
                if (sub[2].equals(mod[0])) {
                    Class<?> type = Class.forName(sub[0], true, loader);
                    ("MOD".equals(sub[1]) ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            System.out.println("[host] loaded mod " + mod[0]);
        }

        // Loading steps on the mod bus.
        // One RegisterEvent per registry, including any registry made while these events run.
        Set<ForgeRegistry<?>> posted = new HashSet<>();
        for (boolean more = true; more; ) {
            more = false;
            for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
                if (posted.add(registry)) {
                    modBus.post(new RegisterEvent(registry));
                    more = true;
                }
            }
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            Map<String, Long> perMod = registry.getKeys().stream()
                    .collect(Collectors.groupingBy(ResourceLocation::m_135827_, TreeMap::new, Collectors.counting()));
            System.out.println("[host] registry " + registry.getRegistryName() + ": " + perMod);
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("[host] channel " + channel.getName() + ": " + channel.messageCount() + " packets");
        }

        // The server.
        Path worldDir = Paths.get(System.getProperty("shadowfall.worldDir", "run/world"));
        MinecraftServer server = new MinecraftServer(worldDir);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        List<PreparableReloadListener> reloadListeners = new ArrayList<>(reload.getListeners());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        server.runQueued();
        System.out.println("[host] server started (world " + worldDir + ")");

        new Console(server, reloadListeners, worldDir).run(in);
    }
}
