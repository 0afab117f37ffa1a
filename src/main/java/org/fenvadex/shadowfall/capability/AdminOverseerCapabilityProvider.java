package org.fenvadex.shadowfall.capability;

/**
 * Admin settings of one player: provides ADMIN_OVERSEER_CAPABILITY and saves it with the player.
 */
public class AdminOverseerCapabilityProvider extends DataCapabilityProvider<AdminOverseerData> {

    public AdminOverseerCapabilityProvider() {
        super(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY, new AdminOverseerDataImpl());
    }
}
