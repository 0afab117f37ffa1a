/*
 * Checks that network packets come back unchanged after their encode method writes them into a
 * fresh FriendlyByteBuf and their decode method reads them back. Packets made only of plain fields
 * are compared whole through equals. The screen packets carry lists of rows with Component names,
 * so they are checked field by field on chosen rows. A failure here means encode and decode
 * disagree on which fields are written or in what order.
 */
package org.fenvadex.shadowfall.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PacketRoundTripTest {

    private static final ResourceLocation SAGE = new ResourceLocation("tensura", "great_sage");

    /**
     * Encoder and decoder share one buffer, and the decoder starts reading where the first write
     * began, so fields come back in the order they were written; a decoder that reads them in
     * another order gets mixed-up values or fails.
     */
    private static <M> M roundTrip(M packet, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encoder.accept(packet, buf);
        return decoder.apply(buf);
    }

    /**
     * Despite its name this compares by value through assertEquals, not by identity, so each
     * packet type needs an equals that compares its fields.
     */
    private static <M> void assertSame(M packet, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder) {
        assertEquals(packet, roundTrip(packet, encoder, decoder));
    }

    @Test
    void plainPacketsComeBackEqual() {
        // The two flags differ, so swapping the boolean fields in encode or decode would give
        // (12.5, false, true) and fail.
        assertSame(new ServerboundUpdateAdminConfigPacket(12.5, true, false),
                ServerboundUpdateAdminConfigPacket::encode, ServerboundUpdateAdminConfigPacket::decode);
        assertSame(new ServerboundCreateSkillPacket(SAGE, false, true),
                ServerboundCreateSkillPacket::encode, ServerboundCreateSkillPacket::decode);
        assertSame(new ClientboundOpenAdminScreenPacket(99.0, true, true, ClientboundOpenAdminScreenPacket.Mode.EP_CONFIG),
                ClientboundOpenAdminScreenPacket::encode, ClientboundOpenAdminScreenPacket::decode);
        assertSame(new ClientboundSyncAdminDataPacket(3.0, true, false, true),
                ClientboundSyncAdminDataPacket::encode, ClientboundSyncAdminDataPacket::decode);
        // 300 is outside the byte range, so a value written as a single byte would come back as 44
        // and fail.
        assertSame(new ServerboundUseAkashicSlotPacket(300),
                ServerboundUseAkashicSlotPacket::encode, ServerboundUseAkashicSlotPacket::decode);
        assertSame(new ServerboundCreateAnalyzedSkillPacket(SAGE),
                ServerboundCreateAnalyzedSkillPacket::encode, ServerboundCreateAnalyzedSkillPacket::decode);
        assertSame(new ServerboundToggleDefensePacket(SAGE, false),
                ServerboundToggleDefensePacket::encode, ServerboundToggleDefensePacket::decode);
        // This packet has no fields, yet two separately built instances must still compare equal.
        assertSame(new ServerboundRequestEgoCreatorPacket(),
                ServerboundRequestEgoCreatorPacket::encode, ServerboundRequestEgoCreatorPacket::decode);
        assertSame(new ServerboundEgoCreateTempUniquePacket(SAGE),
                ServerboundEgoCreateTempUniquePacket::encode, ServerboundEgoCreateTempUniquePacket::decode);
        assertSame(new ServerboundEgoForgetTempUniquePacket(SAGE),
                ServerboundEgoForgetTempUniquePacket::encode, ServerboundEgoForgetTempUniquePacket::decode);
    }

    @Test
    void screenPacketsKeepTheirRowsInOrder() {
        // The two rows differ in every field, so a decoder that dropped, duplicated or reordered
        // rows would fail the checks on the second row below.
        ClientboundOpenAkashicLibraryPacket library = roundTrip(new ClientboundOpenAkashicLibraryPacket(SAGE, List.of(
                        new ClientboundOpenAkashicLibraryPacket.SlotPayload(0, SAGE, 1, Component.m_237113_("Sage")),
                        new ClientboundOpenAkashicLibraryPacket.SlotPayload(1, new ResourceLocation("tensura", "pride"), 2, Component.m_237113_("Pride")))),
                ClientboundOpenAkashicLibraryPacket::encode, ClientboundOpenAkashicLibraryPacket::decode);
        assertEquals(SAGE, library.skillId());
        assertEquals(2, library.slots().size());
        // Names are compared through getString, which checks the text that comes back rather than
        // Component equality.
        assertEquals("Pride", library.slots().get(1).name().getString());
        assertEquals(2, library.slots().get(1).mode());

        ClientboundOpenRecordsScreenPacket records = roundTrip(new ClientboundOpenRecordsScreenPacket(List.of(
                        new ClientboundOpenRecordsScreenPacket.EntryPayload(SAGE, Component.m_237113_("Sage"), 4200, 3))),
                ClientboundOpenRecordsScreenPacket::encode, ClientboundOpenRecordsScreenPacket::decode);
        assertEquals(4200, records.entries().get(0).progressBp());
        assertEquals(3, records.entries().get(0).category());

        ClientboundOpenDamageCatalogScreenPacket catalog = roundTrip(new ClientboundOpenDamageCatalogScreenPacket(List.of(
                        new ClientboundOpenDamageCatalogScreenPacket.EntryPayload(SAGE, Component.m_237113_("Fire"), 1, 7, false))),
                ClientboundOpenDamageCatalogScreenPacket::encode, ClientboundOpenDamageCatalogScreenPacket::decode);
        assertEquals(7, catalog.entries().get(0).exposures());
        assertEquals("Fire", catalog.entries().get(0).name().getString());

        // The count of 2 sits outside the one-entry list, so it must be encoded separately from
        // the rows.
        ClientboundOpenEgoCreatorScreenPacket creator = roundTrip(new ClientboundOpenEgoCreatorScreenPacket(List.of(
                        new ClientboundOpenEgoCreatorScreenPacket.Entry(SAGE, Component.m_237113_("Sage"), true)), 2),
                ClientboundOpenEgoCreatorScreenPacket::encode, ClientboundOpenEgoCreatorScreenPacket::decode);
        assertEquals(2, creator.ownedTempCount());
        assertEquals(true, creator.entries().get(0).ownedTemp());
    }
}
