// Stand-in for Brigadier's ImmutableStringReader: read-only view of a string and a cursor.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    boolean canRead();
}
