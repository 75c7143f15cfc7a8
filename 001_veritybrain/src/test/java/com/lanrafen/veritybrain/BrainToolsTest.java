/*
 * Checks the brain's tool actions in two ways: tools named in a chat line, whose results show up
 * in the echoed reply, and action arrays run straight through
 * BrainActionRegistry.extractAndExecute. It covers world-reading tools, a stock action mixed with
 * a brain tool, admin tools that change the world, and the order of privilege gates. It also
 * covers block rules for set_block and the enchantment and hostname validators. Settings and the
 * runtime override are put back within each test, since all tests share one host.
 */
package com.lanrafen.veritybrain;

import static com.lanrafen.veritybrain.TestWorld.set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.actions.BrainActionRegistry;
import com.lanrafen.veritybrain.actions.BrainActionRegistry.ToolResult;
import com.lanrafen.veritybrain.actions.PolicyValidators;
import com.lanrafen.veritybrain.actions.PrivilegedActionPolicy;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.PrivilegedConfig;

import host.Host;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.Enchantment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BrainToolsTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        TestWorld.wipe();
        host = Host.boot(Path.of(""));
        set(BrainConfig.API_KEY, "AIzaGood");
    }

    /**
     * Waits up to 90 seconds for each expected text in turn.
     */
    static void say(String line, String... expected) {
        host.chat(line);
        for (String text : expected) {
            assertNotNull(host.waitFor(l -> l.contains(text), Duration.ofSeconds(90)), "no line with: " + text);
        }
    }

    /**
     * Parses the single-quoted array with Gson's lenient parser and runs it as the host player in
     * the host level, passing "p" and 0. Only the immediate result strings are kept, in action
     * order.
     */
    static List<String> run(String actions) {
        return BrainActionRegistry.extractAndExecute(JsonParser.parseString(actions).getAsJsonArray(), host.player(),
                host.level(), "p", 0).immediateResults().stream().map(ToolResult::result).toList();
    }

    @Test
    void brainToolsReportWhatIsInTheWorld() {
        // A clock set to 30000 is expected to read back as world_day=1, clock=6.
        host.command("/time set 30000");
        host.command("/weather rain");
        host.command("/setblock 2 64 1 minecraft:chest");
        assertNotNull(host.waitFor(l -> l.contains("Changed the block"), Duration.ofSeconds(5)));
        host.word(":look 2 64 1");
        host.word(":put minecraft:diamond 5");
        host.command("/summon minecraft:zombie 4 64 4");
        host.command("/give @p minecraft:diamond_sword");
        host.command("/enchant @p minecraft:sharpness 3");
        // The chest is expected to list the five diamonds put into it, and the zombie summoned
        // nearby to appear among the threats.
        say("what now brain:get_time_weather brain:get_nearby_containers brain:get_nearby_threats",
                "[chat] <Verity> You asked", "world_day=1, clock=6", "period=day, weather=rain",
                "chest@X=2, Y=64, Z=1 [diamondx5]", "returned: zombie dist=");
        // Unbreaking asked for at level 9 comes back at 3, and the sword then lists both
        // enchantments.
        say("and this brain:get_block_details brain:enchant_hand_item enchantment=unbreaking level=9 brain:get_equipment",
                "block=minecraft:chest at X=2, Y=64, Z=1", "enchanted_hand_item=minecraft:unbreaking level=3",
                "main_hand=minecraft:diamond_swordx1", "sharpness:3", "unbreaking:3");
    }

    @Test
    void stockActionBesideBrainToolTakesTheMergePath() {
        say("where am I get_coords brain:get_dimension", "brain:get_dimension returned: dimension=minecraft:overworld");
        List<host.standin.StandInServer.Request> sent = host.standIn().requests();
        String followUp = sent.get(sent.size() - 1).body();
        // The follow-up request holds both results plus the instruction for a JSON object reply,
        // which shows the merge path was taken.
        assertTrue(followUp.contains("Output your response as a VALID JSON OBJECT"), followUp);
        assertTrue(followUp.contains("get_coords returned: X=") && followUp.contains("brain:get_dimension returned"), followUp);
    }

    @Test
    void adminToolsChangeTheWorld() {
        say("brain:admin:set_time time=night brain:admin:set_weather weather=thunder brain:admin:give_experience levels=5",
                "Time set to 13000", "Weather set to thunder", "Gave 0 XP points and 5 levels to Player");
        long time = host.level().m_46468_() % 24000;
        // Time keeps running after the set, so the clock, taken modulo a day, is accepted anywhere
        // from 13000 up to 14000.
        assertTrue(time >= 13000 && time < 14000, "time " + time);
        assertTrue(host.level().m_46470_());
        assertEquals(5, host.player().f_36078_);
        assertTrue(run("[{action:'brain:admin:get_entity_details',args:{target:'nearest'}}]").get(0).startsWith("type=verity:verity"));
    }

    @Test
    void privilegedGatesRefuseInOrder() {
        String seed = "[{action:'brain:admin:get_world_seed'}]";
        String off = "Privileged tools are disabled on this server.";
        // The gates are checked in order: a runtime override of false wins over the enabled
        // config.
        PrivilegedActionPolicy.setRuntimeMasterOverride(false);
        assertEquals(off, run(seed).get(0));
        set(PrivilegedConfig.ENABLED, false);
        PrivilegedActionPolicy.setRuntimeMasterOverride(true);
        // An override of true wins over a disabled config.
        assertTrue(run(seed).get(0).startsWith("world_seed="));
        set(BrainConfig.ENABLED, false);
        // Turning the brain off turns the privileged master off whatever the override says.
        assertFalse(PrivilegedActionPolicy.privilegedMasterEnabled());
        set(BrainConfig.ENABLED, true);
        PrivilegedActionPolicy.setRuntimeMasterOverride(null);
        // A null override falls back to the config, which is still disabled here.
        assertEquals(off, run(seed).get(0));
        set(PrivilegedConfig.ENABLED, true);

        set(PrivilegedConfig.REQUIRE_OPERATOR, true);
        host.word(":cheats off");
        // With operator required and cheats off, the refusal names the level 2 permission.
        assertEquals("Operator permission (level 2) required.", run(seed).get(0));
        host.word(":cheats on");
        assertTrue(run(seed).get(0).startsWith("world_seed="));
        set(PrivilegedConfig.REQUIRE_OPERATOR, false);

        set(PrivilegedConfig.ALLOW_SEED, false);
        set(PrivilegedConfig.ALLOW_TELEPORT, false);
        set(PrivilegedConfig.MAX_PRIVILEGED_PER_TURN, 2);
        // Seed and teleport are refused as disabled categories and don't count toward the limit of
        // 2, so the next two actions run and only the fifth is skipped.
        List<String> r = run("[{action:'brain:admin:get_world_seed'},{action:'brain:admin:teleport_entity'},{action:'brain:admin:get_server_status'},"
                + "{action:'brain:admin:get_entity_details',args:{target:'verity'}},{action:'brain:admin:get_server_status'}]");
        set(PrivilegedConfig.ALLOW_SEED, true);
        set(PrivilegedConfig.ALLOW_TELEPORT, true);
        set(PrivilegedConfig.MAX_PRIVILEGED_PER_TURN, 3);
        // The settings were put back before these checks, so a failure can't leak them.
        assertEquals("This privileged category is disabled.", r.get(0));
        assertEquals("This privileged category is disabled.", r.get(1));
        assertTrue(r.get(2).startsWith("players=") && r.get(3).startsWith("type=verity:verity"), r.toString());
        assertEquals("Skipped: privileged action limit reached.", r.get(4));
    }

    @Test
    void blockRulesAndRadiusGuardSetBlock() {
        BlockPos at = host.player().m_20183_().m_7918_(2, 0, -2);
        List<String> r = run("[{action:'brain:admin:set_block',args:{block:'tnt'}},"
                + "{action:'brain:admin:set_block',args:{block:'stone',x:40,z:40}},"
                + "{action:'brain:admin:set_block',args:{block:'glass',x:" + at.m_123341_() + ",y:" + at.m_123342_() + ",z:" + at.m_123343_() + "}}]");
        // TNT is refused by default, a target at 40,40 is out of range, and glass two blocks from
        // the player is placed.
        assertTrue(r.get(0).startsWith("Block not allowed"), r.get(0));
        assertEquals("Block position out of range or unloaded.", r.get(1));
        assertEquals("minecraft:glass", BuiltInRegistries.f_256975_.m_7981_(host.level().m_8055_(at).m_60734_()).toString(), r.get(2));
        var tnt = BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation("tnt"));
        var diamond = BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation("diamond_block"));
        set(PrivilegedConfig.ALLOW_DANGEROUS_BLOCKS, true);
        // Allowing dangerous blocks admits TNT, but diamond_block stays refused, so that setting
        // does not open every block.
        assertTrue(PrivilegedActionPolicy.blockAllowed(tnt));
        assertFalse(PrivilegedActionPolicy.blockAllowed(diamond));
        set(PrivilegedConfig.ALLOW_DANGEROUS_BLOCKS, false);
    }

    @Test
    void policyValidatorsNormalizeAndReject() {
        // Spaces and case are normalised, so " Fire Aspect " resolves to the same enchantment as
        // minecraft:fire_aspect.
        Enchantment fire = PolicyValidators.resolveEnchantment(" Fire Aspect ").orElseThrow();
        assertEquals(fire, PolicyValidators.resolveEnchantment("minecraft:fire_aspect").orElseThrow());
        // A blank name, an unknown id and illegal characters all give an empty result.
        assertTrue(PolicyValidators.resolveEnchantment(" ").isEmpty());
        assertTrue(PolicyValidators.resolveEnchantment("minecraft:nope").isEmpty());
        assertTrue(PolicyValidators.resolveEnchantment("bad id!").isEmpty());
        // Levels are clamped to a range starting at 1: for fire aspect, 9 gives 2 and -3 gives 1.
        assertEquals(2, PolicyValidators.clampEnchantmentLevel(fire, 9));
        assertEquals(1, PolicyValidators.clampEnchantmentLevel(fire, -3));
        // Letters, digits, dash, dot and underscore pass up to 64 characters; 65 characters or a
        // semicolon fail.
        assertTrue(PolicyValidators.hostnameSafe("DESKTOP-01.lan_x") && PolicyValidators.hostnameSafe("h".repeat(64)));
        assertFalse(PolicyValidators.hostnameSafe("h".repeat(65)));
        assertFalse(PolicyValidators.hostnameSafe("pc;rm"));
    }
}
