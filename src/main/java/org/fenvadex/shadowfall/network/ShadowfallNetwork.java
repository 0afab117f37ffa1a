/*
 * Builds the mod's one Forge SimpleChannel and binds each message class to its encoder, decoder
 * and main-thread handler. register() goes through the messages in a fixed order. Each message
 * takes its discriminator from id(), which reads and bumps the shared static packetId counter, so
 * a message's wire id is its position in that sequence. Client and server must run the same
 * register() so both sides map the same ids to the same classes. The channel itself is built when
 * the class is first loaded, before register() runs.
 */
package org.fenvadex.shadowfall.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central Forge simple-channel registration. Each message follows the
 * project convention: static {@code encode / decode / handle} methods on
 * the message class, with handlers consumed on the main thread.
 *
 * <p>Packets include:
 * <ul>
 *   <li>{@link ServerboundUpdateAdminConfigPacket} — operator pushes admin
 *       config changes from the admin screen to the server.</li>
 *   <li>{@link ServerboundCreateSkillPacket} — operator requests creation of
 *       a skill.</li>
 *   <li>{@link ClientboundOpenAdminScreenPacket} — server tells a client to
 *       open the admin screen.</li>
 * </ul>
 */
public final class ShadowfallNetwork {

    private ShadowfallNetwork() {}

    /**
     * Version string that both sides compare by plain equality; a peer whose channel reports any
     * other value fails the acceptance check, so changing it makes peers still sending the
     * previous string incompatible.
     */
    private static final String PROTOCOL = "5";

    /**
     * The channel id is shadowfall:network; the supplier advertises PROTOCOL, and the client and
     * server predicates both accept only an identical string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("shadowfall", "network"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Next discriminator to hand out; it starts at zero and is never reset, and once register()
     * has run it holds 16, one past the last id used.
     */
    private static int packetId = 0;

    /**
     * Registration order fixes the ids: UpdateAdminConfig gets 0 and EgoForgetTempUnique gets 15.
     * Inserting a message mid-list renumbers every later one, while appending at the end leaves
     * existing ids unchanged. consumerMainThread runs each handle on the game's main thread rather
     * than the network thread.
     */
    public static void register() {
        CHANNEL.messageBuilder(ServerboundUpdateAdminConfigPacket.class, id())
                .encoder(ServerboundUpdateAdminConfigPacket::encode)
                .decoder(ServerboundUpdateAdminConfigPacket::decode)
                .consumerMainThread(ServerboundUpdateAdminConfigPacket::handle)
                .add();

        CHANNEL.messageBuilder(ServerboundCreateSkillPacket.class, id())
                .encoder(ServerboundCreateSkillPacket::encode)
                .decoder(ServerboundCreateSkillPacket::decode)
                .consumerMainThread(ServerboundCreateSkillPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClientboundOpenAdminScreenPacket.class, id())
                .encoder(ClientboundOpenAdminScreenPacket::encode)
                .decoder(ClientboundOpenAdminScreenPacket::decode)
                .consumerMainThread(ClientboundOpenAdminScreenPacket::handle)
                .add();

        // Takes id 3, placing ClientboundSyncAdminDataPacket between the admin screen packet and
        // the Akashic pair.
        CHANNEL.messageBuilder(ClientboundSyncAdminDataPacket.class, id())
                .encoder(ClientboundSyncAdminDataPacket::encode)
                .decoder(ClientboundSyncAdminDataPacket::decode)
                .consumerMainThread(ClientboundSyncAdminDataPacket::handle)
                .add();

        // Akashic — server tells client to open the library screen;
        // client → server "use this slot" message.
        CHANNEL.messageBuilder(ClientboundOpenAkashicLibraryPacket.class, id())
                .encoder(ClientboundOpenAkashicLibraryPacket::encode)
                .decoder(ClientboundOpenAkashicLibraryPacket::decode)
                .consumerMainThread(ClientboundOpenAkashicLibraryPacket::handle)
                .add();
        // Id 5, the client-to-server half of the Akashic pair whose screen packet holds 4.
        CHANNEL.messageBuilder(ServerboundUseAkashicSlotPacket.class, id())
                .encoder(ServerboundUseAkashicSlotPacket::encode)
                .decoder(ServerboundUseAkashicSlotPacket::decode)
                .consumerMainThread(ServerboundUseAkashicSlotPacket::handle)
                .add();

        // Records / Discoveries
        CHANNEL.messageBuilder(ClientboundOpenRecordsScreenPacket.class, id())
                .encoder(ClientboundOpenRecordsScreenPacket::encode)
                .decoder(ClientboundOpenRecordsScreenPacket::decode)
                .consumerMainThread(ClientboundOpenRecordsScreenPacket::handle)
                .add();
        // Ids 6 to 8 cover the records screen, and this serverbound packet gets 7.
        CHANNEL.messageBuilder(ServerboundCreateAnalyzedSkillPacket.class, id())
                .encoder(ServerboundCreateAnalyzedSkillPacket::encode)
                .decoder(ServerboundCreateAnalyzedSkillPacket::decode)
                .consumerMainThread(ServerboundCreateAnalyzedSkillPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundRequestRecordsPacket.class, id())
                .encoder(ServerboundRequestRecordsPacket::encode)
                .decoder(ServerboundRequestRecordsPacket::decode)
                .consumerMainThread(ServerboundRequestRecordsPacket::handle)
                .add();

        // Damage Catalog screen.
        CHANNEL.messageBuilder(ClientboundOpenDamageCatalogScreenPacket.class, id())
                .encoder(ClientboundOpenDamageCatalogScreenPacket::encode)
                .decoder(ClientboundOpenDamageCatalogScreenPacket::decode)
                .consumerMainThread(ClientboundOpenDamageCatalogScreenPacket::handle)
                .add();
        // Id 10; the screen-opening packet just above it holds 9.
        CHANNEL.messageBuilder(ServerboundRequestDamageCatalogPacket.class, id())
                .encoder(ServerboundRequestDamageCatalogPacket::encode)
                .decoder(ServerboundRequestDamageCatalogPacket::decode)
                .consumerMainThread(ServerboundRequestDamageCatalogPacket::handle)
                .add();

        // Toggle a defensive skill.
        CHANNEL.messageBuilder(ServerboundToggleDefensePacket.class, id())
                .encoder(ServerboundToggleDefensePacket::encode)
                .decoder(ServerboundToggleDefensePacket::decode)
                .consumerMainThread(ServerboundToggleDefensePacket::handle)
                .add();

        // Ego console: client requests the console, server opens the screen,
        // client create/forget buttons send one of the two Ego* packets.
        CHANNEL.messageBuilder(ServerboundRequestEgoCreatorPacket.class, id())
                .encoder(ServerboundRequestEgoCreatorPacket::encode)
                .decoder(ServerboundRequestEgoCreatorPacket::decode)
                .consumerMainThread(ServerboundRequestEgoCreatorPacket::handle)
                .add();
        // Id 13, the server's answer to the request at 12; the create and forget packets follow at
        // 14 and 15.
        CHANNEL.messageBuilder(ClientboundOpenEgoCreatorScreenPacket.class, id())
                .encoder(ClientboundOpenEgoCreatorScreenPacket::encode)
                .decoder(ClientboundOpenEgoCreatorScreenPacket::decode)
                .consumerMainThread(ClientboundOpenEgoCreatorScreenPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundEgoCreateTempUniquePacket.class, id())
                .encoder(ServerboundEgoCreateTempUniquePacket::encode)
                .decoder(ServerboundEgoCreateTempUniquePacket::decode)
                .consumerMainThread(ServerboundEgoCreateTempUniquePacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundEgoForgetTempUniquePacket.class, id())
                .encoder(ServerboundEgoForgetTempUniquePacket::encode)
                .decoder(ServerboundEgoForgetTempUniquePacket::decode)
                .consumerMainThread(ServerboundEgoForgetTempUniquePacket::handle)
                .add();
    }

    /**
     * Post-increment returns the counter before bumping it, so the first call yields 0 and the
     * counter ends one ahead of the id just issued.
     */
    private static int id() {
        return packetId++;
    }
}
