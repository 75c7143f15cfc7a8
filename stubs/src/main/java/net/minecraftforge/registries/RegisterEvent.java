// Stand-in for Forge's RegisterEvent: posted by the host on each mod bus after the mods are
// constructed; every DeferredRegister registered on that bus then registers its entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    public RegisterEvent() { // host
    }
}
