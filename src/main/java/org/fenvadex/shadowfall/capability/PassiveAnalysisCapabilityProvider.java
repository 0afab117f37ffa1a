package org.fenvadex.shadowfall.capability;

/**
 * Passive analysis records of one player: provides PASSIVE_ANALYSIS_CAPABILITY and saves it with
 * the player.
 */
public class PassiveAnalysisCapabilityProvider extends DataCapabilityProvider<PassiveAnalysisData> {

    public PassiveAnalysisCapabilityProvider() {
        super(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY, new PassiveAnalysisDataImpl());
    }
}
