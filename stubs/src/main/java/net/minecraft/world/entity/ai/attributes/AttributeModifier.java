// Stand-in for Minecraft's attribute modifier: not the real library, only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A named change to an attribute's value, identified by its UUID. */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** getAmount */
    public double m_22218_() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return name + " " + operation + " " + amount + " [" + id + "]";
    }

    public enum Operation {
        /** base + amount */
        ADDITION,
        /** adds base * amount */
        MULTIPLY_BASE,
        /** multiplies the total by (1 + amount) */
        MULTIPLY_TOTAL
    }
}
