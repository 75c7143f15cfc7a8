// Stand-in for Minecraft's ItemStack: an item, a count, damage and an optional NBT tag (name, enchantments).
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        // Minecraft's constructor also writes Damage 0 into a damageable item's tag, while this
        // stub leaves the tag null.
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** is(item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }

    /** shrink */
    public void m_41774_(int n) { m_41764_(count - n); }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }

    /** isStackable */
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    /** getTag */
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /** getMaxDamage */
    public int m_41776_() { return m_41720_().m_41462_(); }

    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : Math.max(0, tag.m_128451_("Damage")); }

    /** isDamaged */
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    /** getHoverName: the custom name, or the item's name. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                // A name that parses to null is returned as null here, whereas Minecraft removes
                // it and uses the item's name.
                return Component.Serializer.m_130701_(display.m_128461_("Name"));
            } catch (RuntimeException ignored) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    /** setHoverName: stored as JSON text under display.Name; null removes it. */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        if (name != null) {
            display.m_128359_("Name", Component.Serializer.m_130703_(name));
            tag.m_128365_("display", display);
        } else {
            display.m_128473_("Name");
            // Minecraft's setHoverName(null) keeps an emptied display compound, while this stub
            // drops it.
            if (display.m_128456_()) tag.m_128473_("display");
            else tag.m_128365_("display", display);
        }
        return this;
    }

    /** getDisplayName: [name] */
    public Component m_41611_() {
        // Minecraft also italicises a custom name and adds a rarity colour and an item hover
        // event, but only the brackets are here.
        MutableComponent c = Component.m_237113_("[").m_7220_(m_41786_()).m_130946_("]");
        return c;
    }

    /** getEnchantmentTags */
    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    /** enchant: appends one enchantment entry. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        if (!t.m_128425_("Enchantments", 9)) t.m_128365_("Enchantments", new ListTag());
        ListTag list = t.m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(enchantment);
        entry.m_128359_("id", String.valueOf(id));
        entry.m_128376_("lvl", (short) level);
        list.add(entry);
        t.m_128365_("Enchantments", list);
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        ItemStack c = m_41777_();
        if (!c.m_41619_()) c.m_41764_(count);
        return c;
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
