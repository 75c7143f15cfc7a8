// Stand-in for Brigadier's Message: text carried by a command exception.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
