// Stand-in for the base mod's item register: the Verity item (the item a player carries Verity as),
// registered through a DeferredRegister under verity:verity.
package varmite.verity.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "verity");

    public static final RegistryObject<Item> VERITY_ITEM =
            ITEMS.register("verity", () -> new Item(new Item.Properties()));

    private ModItems() {}
}
