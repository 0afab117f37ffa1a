/*
 * Sets up the mod when the loader constructs it: it adds listeners and deferred registries to the
 * mod event bus, registers itself on the Forge bus, and registers the network packets. On the
 * Forge bus it initializes the skills config when the server starts, rereads that config whenever
 * a reload passes through its listener, and adds the assign-ultimate command. The config is first
 * loaded by onServerStarting and only refreshed afterwards by the reload listener.
 */
package org.fenvadex.shadowfall;

import com.mojang.logging.LogUtils;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.command.AssignUltimateCommand;
import org.fenvadex.shadowfall.config.ShadowfallSkillsConfig;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;
import org.fenvadex.shadowfall.registry.ShadowfallRegistry;
import org.slf4j.Logger;

@Mod(Shadowfall.MOD_ID)
public class Shadowfall {
    /**
     * Mod-ID（请与resources/META-INF/mods.toml同步修改）
     */
    public static final String MOD_ID = "shadowfall";

    public static final String MOD_VERSION = "v1.0.1";

    /**
     * 日志记录器：用于在控制台和log文件中输出日志
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    public Shadowfall() {
        // 1. 获取模组事件总线
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 2. 注册通用设置事件
        modBus.addListener(this::commonSetup);
        // ShadowfallCapabilities::register is added as a mod-bus listener rather than called here,
        // so it runs when its event fires.
        modBus.addListener(ShadowfallCapabilities::register);

        // 3. 注册模组的延迟注册内容
        ShadowfallRegistry.register(modBus);

        // 4. 注册Forge全局事件总线（处理服务器启动、重载、指令注册等事件）
        MinecraftForge.EVENT_BUS.register(this);

        // 注册网络包
        ShadowfallNetwork.register();
    }

    /**
     * 通用设置阶段：输出日志
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("commonSetup executed");
    }

    /**
     * 服务器启动时初始化配置
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // The running server is handed to the config at start because no server object exists
        // while the constructor runs.
        ShadowfallSkillsConfig.initForServer(event.getServer());
        LOGGER.info("Shadowfall: server config initialized");
    }

    @SubscribeEvent
    public void onAddReloadListeners(AddReloadListenerEvent event) {
        // 让 /reload 能重新加载 ShadowfallSkills.toml
        event.addListener(new SimplePreparableReloadListener<Void>() {
            // Nothing is gathered in this step, so it returns null, and the Void result carries no
            // data into the next step.
            @Override protected Void m_5944_(ResourceManager rm, ProfilerFiller p) { return null; }
            // All the work happens here: the config is reread and a log line is written each time
            // a reload reaches this listener.
            @Override protected void m_5787_(Void v, ResourceManager rm, ProfilerFiller p) {
                ShadowfallSkillsConfig.reload();
                LOGGER.info("Shadowfall: reloaded ShadowfallSkills.toml");
            }
        });
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The command tree is added to the dispatcher supplied by the event, so it is registered
        // again each time the event fires.
        AssignUltimateCommand.register(event.getDispatcher());
    }
}
