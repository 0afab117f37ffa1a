// Stand-in for Minecraft's attribute instance: not the real library, only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One entity's value of an attribute: a base value plus modifiers (one per UUID). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** getModifier(UUID): null when absent. */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** getModifiers: a copy, so callers may remove while iterating. */
    public Set<AttributeModifier> m_22122_() {
        return new LinkedHashSet<>(modifiers.values());
    }

    /** Adds a modifier that is lost on save; a second modifier with the same UUID is refused. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getId())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.getId(), modifier);
    }

    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.add(modifier.getId());
    }

    /** removeModifier(AttributeModifier) */
    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.getId());
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    /** removePermanentModifier(UUID): whether it was there. */
    public boolean m_22127_(UUID id) {
        boolean had = permanent.remove(id);
        if (had) modifiers.remove(id);
        return had;
    }

    /** getValue: base, then ADDITION, then MULTIPLY_BASE, then MULTIPLY_TOTAL, then the attribute's range. */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        }
        return attribute.sanitizeValue(value);
    }

    @Override
    public String toString() {
        return attribute + " = " + m_22135_() + " (base " + baseValue + ", modifiers " + new ArrayList<>(modifiers.values()) + ")";
    }
}
