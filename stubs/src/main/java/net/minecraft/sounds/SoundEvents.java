// Stand-in for Minecraft's sound events: not the real library, only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * The sounds the mod plays. Ids are the vanilla ones where known; otherwise minecraft:sound_<field>
 * (this stand-in only prints ids, it plays nothing).
 */
public class SoundEvents {
    public static final SoundEvent f_11736_ = of("block.beacon.activate");
    public static final SoundEvent f_11738_ = of("block.beacon.deactivate");
    public static final SoundEvent f_11887_ = of("sound_f_11887_");
    public static final SoundEvent f_11937_ = of("sound_f_11937_");
    public static final SoundEvent f_12052_ = of("sound_f_12052_");
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final SoundEvent f_12317_ = of("sound_f_12317_");
    public static final SoundEvent f_12318_ = of("sound_f_12318_");
    public static final SoundEvent f_12513_ = of("item.totem.use");
    public static final SoundEvent f_12520_ = of("sound_f_12520_");
    public static final SoundEvent f_215771_ = of("sound_f_215771_");
    public static final SoundEvent f_215777_ = of("sound_f_215777_");

    private static SoundEvent of(String path) {
        return new SoundEvent(new ResourceLocation("minecraft", path));
    }
}
