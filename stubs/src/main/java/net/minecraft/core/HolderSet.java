// Stand-in for Minecraft's HolderSet: a fixed set of holders (here only the direct form).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** size */
    int m_203632_();

    /** get */
    Holder<T> m_203662_(int index);

    /** contains */
    boolean m_203333_(Holder<T> holder);

    /** stream */
    Stream<Holder<T>> m_203614_();

    /** direct */
    @SafeVarargs
    static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return new HolderSet<T>() {
            @Override
            public int m_203632_() { return list.size(); }

            @Override
            public Holder<T> m_203662_(int index) { return list.get(index); }

            @Override
            public boolean m_203333_(Holder<T> holder) { return list.contains(holder); }

            @Override
            public Stream<Holder<T>> m_203614_() { return list.stream(); }

            @Override
            public Iterator<Holder<T>> iterator() { return list.iterator(); }
        };
    }
}
