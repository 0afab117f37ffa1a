/*
 * Shows a centred column with one button per slot payload given to the constructor, plus a closing
 * button. Pressing a slot button sends a ServerboundUseAkashicSlotPacket with that slot's index
 * through ShadowfallNetwork.CHANNEL and then calls m_7379_. The slot list is copied once and never
 * replaced, so the layout reflects only what the constructor received.
 */
package org.fenvadex.shadowfall.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.fenvadex.shadowfall.network.ClientboundOpenAkashicLibraryPacket;
import org.fenvadex.shadowfall.network.ServerboundUseAkashicSlotPacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;

public class AkashicLibraryScreen extends Screen {
    private static final int BUTTON_WIDTH = 220;
    private static final int BUTTON_HEIGHT = 20;

    private final List<ClientboundOpenAkashicLibraryPacket.SlotPayload> slots;
    private final Component description = Component.m_237115_("screen.shadowfall.akashic.library.description");
    private Component emptyLabel = Component.m_237115_("screen.shadowfall.akashic.library.empty");
    private int descriptionY;

    public AkashicLibraryScreen(Component title, List<ClientboundOpenAkashicLibraryPacket.SlotPayload> slots) {
        super(title);
        // List.copyOf gives an unmodifiable copy and rejects null elements, so later changes to
        // the caller's list do not reach the screen.
        this.slots = List.copyOf(slots);
    }

    protected void m_7856_() {
        super.m_7856_();
        this.m_169413_();
        // With f_96543_ of 420, left is (420 - 220) / 2 = 100; the description sits 18 above the
        // first row.
        int left = (this.f_96543_ - BUTTON_WIDTH) / 2;
        int top = this.f_96544_ / 5;
        this.descriptionY = top - 18;
        if (this.slots.isEmpty()) {
            Button placeholder = new Button(left, top, BUTTON_WIDTH, BUTTON_HEIGHT, this.emptyLabel, b -> {});
            placeholder.f_93623_ = false;
            this.m_142416_(placeholder);
            top += BUTTON_HEIGHT + 6;
        } else {
            for (ClientboundOpenAkashicLibraryPacket.SlotPayload slot : this.slots) {
                // The label shows slot numbers from 1, while the button still sends the index()
                // counted from 0.
                Component label = Component.m_237110_("screen.shadowfall.akashic.library.slot", slot.index() + 1, slot.name());
                Button button = new Button(left, top, BUTTON_WIDTH, BUTTON_HEIGHT, label, b -> triggerSlot(slot.index()));
                this.m_142416_(button);
                top += BUTTON_HEIGHT + 4;
            }
        }
        Component close = Component.m_237115_("gui.done");
        // The closing button follows the last row by 8 but is clamped to BUTTON_HEIGHT + 10 above
        // f_96544_; with f_96544_ of 240 it never goes below 210, so many slots can overlap it.
        int closeY = Math.min(top + 8, this.f_96544_ - BUTTON_HEIGHT - 10);
        this.m_142416_(new Button(left, closeY, BUTTON_WIDTH, BUTTON_HEIGHT, close, b -> this.m_7379_()));
    }

    private void triggerSlot(int index) {
        // The screen closes right after sending, without waiting for any reply.
        ShadowfallNetwork.CHANNEL.sendToServer(new ServerboundUseAkashicSlotPacket(index));
        this.m_7379_();
    }

    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        this.m_93215_(poseStack, this.f_96547_, this.description, this.f_96543_ / 2, this.descriptionY, 0xFFFFFF);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    public boolean m_7043_() {
        return false;
    }
}
