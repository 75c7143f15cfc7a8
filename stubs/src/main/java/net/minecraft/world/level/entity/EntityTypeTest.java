// Stand-in for Minecraft's EntityTypeTest: a test that picks out entities of one type (or class).
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    /** forClass */
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> clazz) {
        return new EntityTypeTest<B, T>() {
            @Override
            public T m_141992_(B entity) { return clazz.isInstance(entity) ? clazz.cast(entity) : null; }

            @Override
            public Class<? extends B> m_142225_() { return clazz; }
        };
    }

    /** tryCast: the entity as T, or null when it does not pass. */
    T m_141992_(B entity);

    /** getBaseClass */
    Class<? extends B> m_142225_();
}
