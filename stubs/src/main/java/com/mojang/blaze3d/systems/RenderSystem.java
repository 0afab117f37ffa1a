// Stand-in for the render system (draw calls are no-ops): not the real library, only what the mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final ResourceLocation[] textures = new ResourceLocation[12];

    /** setShader: remembers the shader; nothing is drawn with it. */
    public static void m_157427_(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    /** setShaderTexture: remembers the texture bound to a slot; nothing is drawn with it. */
    public static void m_157456_(int slot, ResourceLocation texture) {
        textures[slot] = texture;
    }
}
