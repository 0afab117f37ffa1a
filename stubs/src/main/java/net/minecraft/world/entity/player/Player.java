// Stand-in for Minecraft's player: not the real library, only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A player: its game profile gives the name and UUID; messages to it are printed as console lines
 * through MinecraftServer.out. A dead player stays in its level until the launcher respawns it.
 */
public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        UUID id = gameProfile.getId();
        setUUID(id != null ? id
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + gameProfile.getName()).getBytes(StandardCharsets.UTF_8)));
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** displayClientMessage: a chat line, or the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        MinecraftServer.out("[" + m_6302_() + (actionBar ? " action bar] " : "] ") + message.getString());
    }

    /** sendSystemMessage: a chat line. */
    public void m_213846_(Component message) {
        MinecraftServer.out("[" + m_6302_() + "] " + message.getString());
    }

    /** playNotifySound: a sound only this player hears, printed like any sound. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, source, volume, pitch);
    }

    /** die: health stays at 0 and the player stays until respawned. */
    @Override
    public void m_6667_(DamageSource source) {
        m_21153_(0.0F);
    }

    /** tick: PlayerTickEvent START, the living tick, PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
