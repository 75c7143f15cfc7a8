// Stand-in for Minecraft's HolderSet: a fixed set of holders (here only the direct form).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** direct */
    @SafeVarargs
    static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return new HolderSet<T>() {
            @Override
            public Iterator<Holder<T>> iterator() { return list.iterator(); }
        };
    }
}
