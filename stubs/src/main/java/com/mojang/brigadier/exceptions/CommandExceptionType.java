// Stand-in for Brigadier's exception type marker: not the real library, only what the mod calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
