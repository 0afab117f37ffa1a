// Stand-in for Minecraft's attribute: not the real library, only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of attribute with a default base value; its id is its key in ForgeRegistries.ATTRIBUTES. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** Brings a computed value into the attribute's allowed range (no range here). */
    public double sanitizeValue(double value) {
        return value;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(this);
        return id == null ? descriptionId : id.toString();
    }
}
