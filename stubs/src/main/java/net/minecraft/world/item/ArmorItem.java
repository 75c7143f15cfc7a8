// Stand-in for Minecraft's ArmorItem: wearable armor for one equipment slot with its defense points.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense, Item.Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
    }

    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() { return slot; }

    /** getDefense */
    public int m_40404_() { return defense; }
}
