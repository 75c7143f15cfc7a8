// Stand-in for Minecraft's BedBlock: a two-block bed with a facing and a HEAD/FOOT part.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends Block {
    /** FACING: the direction from the foot to the head. */
    public static final DirectionProperty f_54117_ = DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** PART */
    public static final EnumProperty<BedPart> f_49440_ = EnumProperty.m_61587_("part", BedPart.class);

    public BedBlock() {
        super();
        m_49959_(new BlockState(this, Map.of(f_54117_, Direction.NORTH, f_49440_, BedPart.FOOT)));
    }
}
