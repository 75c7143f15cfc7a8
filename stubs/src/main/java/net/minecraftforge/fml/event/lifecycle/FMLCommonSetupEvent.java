// Stand-in for Forge's FMLCommonSetupEvent: posted on each mod bus after construction and config load.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() { // host
    }
}
