// Stand-in for Minecraft's Enchantment: an enchantment with its item category and level range; ids live in the ENCHANTMENT registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final EnchantmentCategory category;
    private final int maxLevel;
    private final boolean alsoAxes;
    private final boolean curse;

    public Enchantment(EnchantmentCategory category, int maxLevel, boolean alsoAxes, boolean curse) {
        this.category = category;
        this.maxLevel = maxLevel;
        this.alsoAxes = alsoAxes;
        this.curse = curse;
    }

    /** getMaxLevel */
    public int m_6586_() { return maxLevel; }

    /** canEnchant: whether the item of the stack is of this enchantment's category. */
    public boolean m_6081_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (category.m_7454_(stack.m_41720_())) return true;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return alsoAxes && id != null && id.m_135815_().endsWith("_axe");
    }

    /** getDescriptionId */
    public String m_44704_() {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(this);
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getFullname: name plus the level in roman numerals (none for a one-level enchantment). */
    public Component m_44700_(int level) {
        MutableComponent c = Component.m_237115_(m_44704_());
        c.m_130940_(curse ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || maxLevel != 1) c.m_130946_(" " + roman(level));
        return c;
    }

    private static String roman(int n) {
        String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        return n >= 0 && n < r.length ? r[n] : String.valueOf(n);
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_256876_.m_7981_(this)); }
}
