// Stand-in for Minecraft's damage source: not the real library, only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * What hurt an entity: a message id ("fall", "mob", ...), optionally the entity that hit directly
 * (m_7640_, e.g. an arrow) and the entity responsible (m_7639_, e.g. the archer), and flags.
 * The flag setters return this so sources can be built in one expression.
 */
public class DamageSource {
    /** OUT_OF_WORLD */
    public static final DamageSource f_19317_ = new DamageSource("outOfWorld").bypassInvul();

    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;
    private boolean bypassInvul;
    private boolean fire;
    private boolean magic;
    private boolean projectile;
    private boolean explosion;

    public DamageSource(String msgId) {
        this(msgId, null, null);
    }

    /** A source caused by entities: direct is what hit (may be a projectile), causing is who is responsible. */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getMsgId */
    public String m_19385_() {
        return msgId;
    }

    /** getDirectEntity: what touched the victim. */
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity: who is responsible. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** isBypassInvul: ignores invulnerability (like falling out of the world). */
    public boolean m_19378_() {
        return bypassInvul;
    }

    /** isFire */
    public boolean m_19384_() {
        return fire;
    }

    /** isMagic */
    public boolean m_19387_() {
        return magic;
    }

    /** isProjectile */
    public boolean m_19360_() {
        return projectile;
    }

    public boolean isExplosion() {
        return explosion;
    }

    public DamageSource bypassInvul() {
        bypassInvul = true;
        return this;
    }

    public DamageSource setProjectile() {
        projectile = true;
        return this;
    }

    public DamageSource setIsFire() {
        fire = true;
        return this;
    }

    public DamageSource setMagic() {
        magic = true;
        return this;
    }

    public DamageSource setExplosion() {
        explosion = true;
        return this;
    }

    @Override
    public String toString() {
        String s = msgId;
        if (causingEntity != null) s += " by " + causingEntity.m_6302_();
        return s;
    }
}
