// Stand-in for Forge's capability token: not the real library, only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass, `new CapabilityToken<Foo>() {}`, so its type argument can be read back. */
public abstract class CapabilityToken<T> {

    /** The type name of T (for a generic type, its raw class). */
    protected final String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType pt) {
            type = pt.getRawType();
        }
        if (type instanceof Class<?> cls) {
            return cls.getName();
        }
        return type.getTypeName();
    }
}
