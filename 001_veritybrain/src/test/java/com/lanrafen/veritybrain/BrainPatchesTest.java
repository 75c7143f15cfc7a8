/*
 * Checks, on one booted host, how the brain changes the base mod's behaviour: peaceful mode,
 * auto-kill of summoned livestock, idle-chat timing, history retention, speech dedupe and the
 * Herobrine hint. It also covers riding and the death drop of the Verity item. Most tests flip a
 * BrainConfig value and restore it in a finally block, since every test shares the same world and
 * settings. The last test calls the helper classes directly instead of going through chat.
 */
package com.lanrafen.veritybrain;

import static com.lanrafen.veritybrain.TestWorld.set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.context.PendingPromptHints;
import com.lanrafen.veritybrain.idle.ConversationBusy;
import com.lanrafen.veritybrain.speak.SpeakDedupe;
import com.lanrafen.veritybrain.util.VerityDeathState;

import host.Host;

import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;
import varmite.verity.event.WorldSpawnData;
import varmite.verity.item.ModItems;

class BrainPatchesTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        TestWorld.wipe();
        host = Host.boot(Path.of(""));
        set(BrainConfig.API_KEY, "AIzaGood");
    }

    static void expect(String text) {
        assertNotNull(host.waitFor(l -> l.contains(text), Duration.ofSeconds(30)), "no line with: " + text);
    }

    /**
     * Waits only 2 seconds and fails if the text does appear, so it proves absence only within
     * that window.
     */
    static void none(String text) {
        assertNull(host.waitFor(l -> l.contains(text), Duration.ofSeconds(2)), "unexpected: " + text);
    }

    /**
     * Looked up fresh on each call rather than held in a field.
     */
    static WorldSpawnData data() {
        return WorldSpawnData.get(host.level());
    }

    @Test
    void peacefulFreezesKarmaAndTheStory() {
        set(BrainConfig.PEACEFUL_MODE, true);
        set(BrainConfig.AUTO_KILL_ENABLED, false);
        // Auto-kill is off so the cow summoned below survives.
        try {
            float karma = data().verityKarma;
            host.chat("peaceful hello");
            expect("<Verity> You said \"peaceful hello");
            // Peaceful mode leaves karma unchanged by a chat exchange.
            assertEquals(karma, data().verityKarma);
            host.command("/summon minecraft:cow 1 64 4");
            expect("Summoned new Cow");
            // Jumping to 48000 sets the day-two flag, yet the animal remark must not appear.
            host.command("/time set 48000");
            expect("Set the time");
            none("animals around you");
            assertTrue(host.verity().hasTriggeredDay2);
            // Later still there must be no scream and no monstrous state, and the demon transform
            // must refuse.
            host.command("/time set 120000");
            expect("Set the time");
            none("AAAAAAAAHHH");
            assertFalse(ModEvents.isMonstrous);
            assertFalse(host.verity().transformIntoDemon(host.player()));
            assertFalse(host.verity().isDemon());
        } finally {
            // The clock is put back early in the day so later tests don't start on a late day.
            host.command("/time set 1000");
            expect("Set the time");
            set(BrainConfig.PEACEFUL_MODE, false);
            set(BrainConfig.AUTO_KILL_ENABLED, true);
        }
    }

    @Test
    void livestockStaysWithAutoKillOffAndVerityIsRecorded() {
        set(BrainConfig.AUTO_KILL_ENABLED, false);
        try {
            host.command("/summon minecraft:cow 2 64 0");
            expect("Summoned new Cow");
            host.command("/summon verity:verity 0 64 -3");
            expect("Summoned new Verity");
            // Summoning a second Verity replaces the entity recorded in ModEvents.verityEntity.
            VerityEntity second = ModEvents.verityEntity;
            assertNotSame(host.verity(), second);
            // The extra one is passed to m_146870_ and the host's own Verity is recorded again, so
            // later tests see the original.
            second.m_146870_();
            ModEvents.verityEntity = host.verity();
            set(BrainConfig.AUTO_KILL_ENABLED, true);
            host.command("/summon minecraft:pig 2 64 0");
            // With auto-kill back on, the pig summon is expected to be refused.
            expect("Unable to summon entity");
        } finally {
            set(BrainConfig.AUTO_KILL_ENABLED, true);
        }
    }

    @Test
    void idleTimerRearmedWhileBusy() {
        host.chat("are you busy");
        expect("<Verity> You said \"are you busy");
        // Zeroing the timer lets one tick show how it is re-armed while the conversation is busy:
        // to at least 2400 and below 4800.
        ModEvents.idleChatTimer = 0;
        host.tick(1);
        assertTrue(ModEvents.idleChatTimer >= 2400 && ModEvents.idleChatTimer < 4800, "" + ModEvents.idleChatTimer);
        none("idle chat suppressed");
    }

    @Test
    void historyKeptAtLoginAndCappedByConfig() {
        host.chat("keep this line");
        expect("<Verity> You said \"keep this line");
        // While the brain is enabled, a login event keeps the existing history.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player()));
        assertTrue(data().chatHistory.toString().contains("keep this line"));
        set(BrainConfig.SHORT_TERM_HISTORY_SIZE, 5);
        try {
            for (int i = 1; i <= 3; i++) {
                host.chat("cap line " + i);
                expect("<Verity> You said \"cap line " + i);
            }
            // The cap of 5 holds after three more exchanges added six entries.
            assertEquals(5, data().chatHistory.size());
            set(BrainConfig.ENABLED, false);
            for (int i = 0; i < 12; i++) {
                data().addMessageToHistory("user", "x" + i);
            }
            // With the brain off, 12 added lines leave 10, so a limit other than the configured 5
            // applies.
            assertEquals(10, data().chatHistory.size());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player()));
            // A login with the brain off clears history, the opposite of the enabled case above.
            assertTrue(data().chatHistory.isEmpty());
        } finally {
            set(BrainConfig.ENABLED, true);
            set(BrainConfig.SHORT_TERM_HISTORY_SIZE, 10);
        }
    }

    @Test
    void sameLineSpokenOnce() {
        host.chat("say it twice");
        expect("<Verity> You said \"say it twice");
        host.chat("say it twice");
        expect("<Verity> You said \"say it twice");
        // Waits a fixed two seconds so that a late second speech line would still be counted.
        host.waitFor(l -> false, Duration.ofSeconds(2));
        assertEquals(1, host.lines().stream().filter(l -> l.startsWith("[Verity TTS] You said \"say it twice")).count());
    }

    @Test
    void ouchDroppedWhileSpeaking() {
        host.chat("talk while falling");
        expect("<Verity> You said \"talk while falling");
        // A fall while the previous reply still counts as speaking is expected to give the chat
        // Ouch but no speech.
        host.word(":fall 5");
        expect("<Verity> Ouch");
        none("[Verity TTS] Ouch");
        // Clearing the busy state lets the next fall be spoken.
        ConversationBusy.resetForTests();
        host.word(":fall 5");
        expect("[Verity TTS] Ouch");
    }

    @Test
    void herobrineHintGoesToTheNextAskOnce() {
        host.chat("Herobrine is behind you");
        expect("Herobrine joined the game");
        // The echoed prompt shows the one-turn context hint appended to the player's line.
        expect("behind you [One-turn context: The player just mentioned Herobrine.");
        host.chat("herobrine again");
        // The closing quote right after the text shows no hint was added this time, and the join
        // line must not repeat.
        expect("<Verity> You said \"herobrine again\".");
        none("Herobrine joined the game");
    }

    @Test
    void ridingVerityIsHeldStill() {
        set(BrainConfig.AUTO_KILL_ENABLED, false);
        VerityEntity verity = host.verity();
        try {
            host.command("/summon minecraft:cow 1 64 3");
            expect("Summoned new Cow");
            host.chat("brain:admin:ride_entity passenger=verity vehicle=cow");
            expect("Verity is now riding Cow");
            assertTrue(verity.m_20159_());
            ModEvents.followPlayer = true;
            // Following is switched on and a path started toward the player; one tick while Verity
            // rides must undo both.
            verity.m_21573_().m_5624_(host.player(), 1.0);
            host.tick(1);
            assertFalse(ModEvents.followPlayer);
            assertTrue(verity.m_21573_().m_26571_());
        } finally {
            verity.m_8127_();
            set(BrainConfig.AUTO_KILL_ENABLED, true);
        }
    }

    @Test
    void deathWithVerityItemMarksAndTagsTheDrop() {
        UUID me = host.player().m_20148_();
        host.command("/give Player verity:verity");
        expect("Gave 1");
        host.command("/kill");
        expect("Player respawned");
        // Dying with the item marks the player for consolidation.
        assertTrue(VerityDeathState.isPendingConsolidation(me));
        ItemEntity drop = host.level().m_45976_(ItemEntity.class, host.player().m_20191_().m_82400_(8)).stream()
                .filter(e -> e.m_32055_().m_150930_(ModItems.VERITY_ITEM.get())).findFirst().orElseThrow();
        // The drop found near the player carries the owner's UUID under DROP_OWNER_KEY and is held
        // back from spawning on the ground.
        assertEquals(me, drop.getPersistentData().m_128342_(VerityDeathState.DROP_OWNER_KEY));
        assertTrue(VerityDeathState.shouldDeferGroundSpawn(drop));
    }

    @Test
    void dedupeHintAndBusyRules() {
        // Surrounding spaces don't make a line new, so the trimmed repeat for 900 is suppressed,
        // while the later calls with 901 and with changed case are not.
        assertFalse(SpeakDedupe.shouldSuppress(900, " rule line "));
        assertTrue(SpeakDedupe.shouldSuppress(900, "rule line"));
        assertFalse(SpeakDedupe.shouldSuppress(901, "rule line"));
        assertFalse(SpeakDedupe.shouldSuppress(900, "Rule line"));
        UUID id = UUID.randomUUID();
        PendingPromptHints.put(id, "hint");
        // A blank hint does not replace the earlier one.
        PendingPromptHints.put(id, " ");
        assertEquals("hint", PendingPromptHints.take(id));
        ConversationBusy.resetForTests();
        // An endAsk with no ask open comes first; a single beginAsk must still mark speech busy,
        // and its matching endAsk must end idle suppression.
        ConversationBusy.endAsk();
        ConversationBusy.beginAsk();
        assertTrue(ConversationBusy.isSpeechBusy());
        ConversationBusy.endAsk();
        assertFalse(ConversationBusy.shouldSuppressIdle());
    }
}
