// Stand-in for Minecraft's resource location error: not the real library, only what the mod calls.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
