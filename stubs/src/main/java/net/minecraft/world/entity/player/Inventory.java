// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 the hotbar), 4 armor slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Arrays.asList(filled(36)));
    /** armor: feet, legs, chest, head */
    public final List<ItemStack> f_35975_ = new ArrayList<>(Arrays.asList(filled(4)));
    /** offhand */
    public final List<ItemStack> f_35976_ = new ArrayList<>(Arrays.asList(filled(1)));
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return a;
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        return f_35976_;
    }

    private int indexIn(int slot) {
        if (slot < 36) return slot;
        if (slot < 40) return slot - 36;
        return slot - 40;
    }

    /** getSelected */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    @Override
    public int m_6643_() { return 41; }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        return listFor(slot).get(indexIn(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= 41) return;
        listFor(slot).set(indexIn(slot), stack == null ? ItemStack.f_41583_ : stack);
        m_6596_();
    }

    /** getFreeSlot: the first empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /**
     * add: tops up matching stacks, then fills empty main slots; the stack passed in shrinks by
     * what was taken. True when all of it fitted.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41753_()) {
                int room = Math.min(s.m_41741_(), 64) - s.m_41613_();
                int moved = Math.min(room, stack.m_41613_());
                if (moved > 0) {
                    s.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            int moved = Math.min(stack.m_41741_(), stack.m_41613_());
            f_35974_.set(free, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        m_6596_();
        return stack.m_41619_();
    }

    /** dropAll: every stack is dropped by the player and its slot emptied. */
    public void m_36071_() {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) {
                    f_35978_.m_7197_(s, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    @Override
    public void m_6596_() {}
}
