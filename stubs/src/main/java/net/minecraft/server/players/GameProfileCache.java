// Stand-in for Minecraft's profile cache: not the real library, only what the mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/** The profiles of every player seen by this server, by name (case-insensitive). */
public class GameProfileCache {
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public void add(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    /** get(name) */
    public Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
