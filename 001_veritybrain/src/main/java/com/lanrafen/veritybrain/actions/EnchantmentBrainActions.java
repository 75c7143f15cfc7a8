/*
 * Two tool handlers read an enchantment name and an optional level from the action arguments, then
 * resolve and clamp them through PolicyValidators. enchantHandItem writes the enchantment onto the
 * held item. dropEnchantedBook spawns copies of an enchanted book half a block above the player's
 * position. Both return a single key=value status string, beginning with error= when they reject,
 * which becomes the tool result text.
 */
package com.lanrafen.veritybrain.actions;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * Enchanted-book / hand-item tools.
 */
public final class EnchantmentBrainActions {
    private EnchantmentBrainActions() {}

    /**
     * Rejections come in this order: an unresolved enchantment, an empty hand, then an enchantment
     * the held stack does not accept. The stack is changed only after all three pass.
     */
    public static String enchantHandItem(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        Optional<Enchantment> enchOpt = PolicyValidators.resolveEnchantment(ctx.argString("enchantment", ""));
        if (enchOpt.isEmpty()) return "error=unknown_or_missing_enchantment";

        Enchantment ench = enchOpt.get();
        // A missing level defaults to 1 before clamping. A non-numeric level throws from Gson's
        // getAsInt.
        int level = PolicyValidators.clampEnchantmentLevel(
                ench,
                ctx.args().has("level") ? ctx.args().get("level").getAsInt() : 1);

        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) return "error=empty_hand";
        if (!ench.m_6081_(stack)) return "error=incompatible_enchantment_for_held_item";

        // Existing enchantments are copied into a mutable map and the requested one is put over
        // them. An enchantment already on the item is replaced at the new level, and the others
        // are kept.
        Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(stack));
        enchants.put(ench, level);
        EnchantmentHelper.m_44865_(enchants, stack);
        player.m_150109_().m_6596_();

        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(ench);
        // Registry ids are looked up only for the report, and a null enchantment id prints as
        // unknown.
        return "enchanted_hand_item=" + (id != null ? id : "unknown")
                + " level=" + level
                + " item=" + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
    }

    public static String dropEnchantedBook(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        Optional<Enchantment> enchOpt = PolicyValidators.resolveEnchantment(ctx.argString("enchantment", ""));
        if (enchOpt.isEmpty()) return "error=unknown_or_missing_enchantment";

        Enchantment ench = enchOpt.get();
        int level = PolicyValidators.clampEnchantmentLevel(
                ench,
                ctx.args().has("level") ? ctx.args().get("level").getAsInt() : 1);
        // Count defaults to 1 and is clamped to the range 1 to 64. For example, 100 becomes 64 and
        // 0 becomes 1.
        int count = PolicyValidators.clampInt(
                ctx.args().has("count") ? ctx.args().get("count").getAsInt() : 1, 1, 64);

        // One book is built, then copied for each drop, so every ItemEntity holds its own stack
        // instead of sharing one.
        ItemStack template = EnchantedBookItem.m_41161_(new EnchantmentInstance(ench, level));
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        for (int i = 0; i < count; i++) {
            ItemStack copy = template.m_41777_();
            ItemEntity entity = new ItemEntity(player.m_9236_(), x, y + 0.5, z, copy);
            entity.m_32060_();
            player.m_9236_().m_7967_(entity);
        }

        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(ench);
        return "dropped_enchanted_books=" + count
                + " enchant=" + (id != null ? id : "unknown")
                + " level=" + level;
    }
}
