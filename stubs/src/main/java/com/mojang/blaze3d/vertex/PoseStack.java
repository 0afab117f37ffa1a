// Stand-in for the pose stack (draw calls are no-ops): not the real library, only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Carries no transforms: nothing is drawn, so there is nothing to transform. */
public class PoseStack {
}
