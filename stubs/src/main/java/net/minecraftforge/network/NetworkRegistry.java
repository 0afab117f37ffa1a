// Stand-in for Forge's network registry: not the real library, only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {

    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    /**
     * A new channel. Client and server are this one process, so each side's acceptance test is checked
     * against the protocol version right away; a channel whose sides refuse it cannot carry packets.
     */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                              Predicate<String> clientAcceptedVersions,
                                                              Predicate<String> serverAcceptedVersions) {
        for (SimpleChannel channel : CHANNELS) {
            if (channel.getName().equals(name)) {
                throw new IllegalArgumentException("Network channel " + name + " already exists");
            }
        }
        String version = networkProtocolVersion.get();
        boolean accepted = clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
        SimpleChannel channel = new SimpleChannel(name, version, accepted);
        CHANNELS.add(channel);
        return channel;
    }

    /** Every channel made so far. */
    public static synchronized List<SimpleChannel> channels() {
        return Collections.unmodifiableList(new ArrayList<>(CHANNELS));
    }
}
