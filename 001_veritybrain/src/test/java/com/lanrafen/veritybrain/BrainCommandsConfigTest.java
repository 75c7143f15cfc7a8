/*
 * Checks the brain's chat commands, its in-game config screen, first-start language choice,
 * pet-name pruning and cleanup of per-player pending stores. One host is booted with a German game
 * language file, so first start picks German. Order follows @Order, and only the quit test carries
 * one, at Integer.MAX_VALUE. That test closes the host, so it must run after all the others, which
 * share JUnit's default order.
 */
package com.lanrafen.veritybrain;

import static com.lanrafen.veritybrain.TestWorld.set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrafen.veritybrain.actions.BrainActionRegistry.ToolResult;
import com.lanrafen.veritybrain.actions.PendingBrainResults;
import com.lanrafen.veritybrain.actions.PrivilegedActionPolicy;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.history.PetNameHistory;
import com.lanrafen.veritybrain.localization.BrainLocale;
import com.lanrafen.veritybrain.memory.BrainMemoryData;
import com.lanrafen.veritybrain.privacy.PendingPrivacyRequestStore;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import varmite.verity.VerityConfig;
import varmite.verity.event.WorldSpawnData;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BrainCommandsConfigTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        TestWorld.wipe();
        // The options file is written before boot so first start reads de_de, and deleted
        // afterwards so it lasts only for this boot.
        Files.writeString(Path.of("options.txt"), "lang:de_de\n");
        host = Host.boot(Path.of(""));
        Files.delete(Path.of("options.txt"));
        set(BrainConfig.API_KEY, "AIzaGood");
    }

    /**
     * Waits up to 30 seconds for any host line containing the text and fails naming it.
     */
    static void expect(String text) {
        assertNotNull(host.waitFor(l -> l.contains(text), Duration.ofSeconds(30)), "no line with: " + text);
    }

    @Test
    void commandsActOnSavedData() {
        host.chat("remember that I like cats.");
        expect("<Verity> You said \"remember that");
        set(BrainConfig.ENABLED, false);
        set(VerityConfig.GROQ_API_KEY, "gsk");
        host.chat("hi my dear.");
        // With the brain off this line goes through the stock path; its echoed reply contains
        // "dear", the pet-name turn pruned below.
        expect("<Verity> You said \"hi my dear.\"");
        set(BrainConfig.ENABLED, true);
        host.command("/veritybrain history prune-petnames");
        // History now holds four entries; the two expected counts mean pruning drops the pet-name
        // reply together with its user line, leaving the two that history clear reports.
        expect("Removed 1 pet-name contaminated assistant turns.");
        host.command("/veritybrain history clear");
        expect("Cleared 2 short-term chat messages.");
        host.command("/veritybrain memory clear");
        // The one memory is the fact remembered at the start of this test.
        expect("Cleared 1 long-term memories.");
        assertTrue(WorldSpawnData.get(host.level()).chatHistory.isEmpty());
        assertTrue(BrainMemoryData.get(host.level()).all().isEmpty());
        host.command("/veritybrain admin disable");
        expect("runtime override set to false");
        host.command("/veritybrain admin status");
        // Status reports the effective value, the config value and the runtime override
        // separately, and here the override wins.
        expect("effective=false, config=true, runtimeOverride=false");
        host.command("/veritybrain admin enable");
        expect("runtime override set to true");
        assertTrue(PrivilegedActionPolicy.privilegedMasterEnabled());
        // With cheats off the player lacks permission, so each /veritybrain command below is
        // expected to fail as a parse error.
        host.word(":cheats off");
        host.command("/veritybrain memory clear");
        expect("...in memory clear<--[HERE]");
        host.command("/veritybrain admin status");
        expect("Incorrect argument for command");
        host.mark();
        host.command("/veritybrain history clear");
        expect("Incorrect argument for command");
        host.word(":cheats on");
    }

    @Test
    void configScreenSavesAndFirstStartTakesGameLanguage() throws Exception {
        Path toml = Path.of("config", "verity_brain-common.toml");
        // The German game language read at first start is already saved in the config file.
        assertTrue(Files.readString(toml).contains("preferredLanguage = \"DE\""));
        host.word(":config verity_brain");
        for (String entry : new String[] {"1) Enable", "5) Preferred language = German", "14) Ollama model", "16) [Cancel]"}) {
            expect(entry);
        }
        host.word(":set Short-term memory (messages) 7");
        host.word(":set Peaceful Mode true");
        // Saving is expected to close the screen and write both edited values.
        host.word(":click Save");
        expect("screen closed");
        String saved = Files.readString(toml);
        assertTrue(saved.contains("shortTermHistorySize = 7") && saved.contains("peacefulMode = true"), saved);
        // The live config sees the saved value too; the two settings are then put back for later
        // tests.
        assertTrue(BrainConfig.peacefulMode());
        set(BrainConfig.PEACEFUL_MODE, false);
        set(BrainConfig.SHORT_TERM_HISTORY_SIZE, 10);
    }

    @Test
    void languageIsTakenOnceAndPetNamesNeedAVocative() {
        set(BrainConfig.LANGUAGE_DEFAULT_APPLIED, false);
        // The applied flag was cleared, so the first game language, given with a hyphen, sets
        // Portuguese and marks the default as applied.
        BrainConfig.applyInitialLanguageFromGame("pt-BR");
        assertEquals(BrainLocale.PT, BrainConfig.PREFERRED_LANGUAGE.get());
        // A second call, in underscore form, no longer changes the choice.
        BrainConfig.applyInitialLanguageFromGame("ru_ru");
        assertEquals(BrainLocale.PT, BrainConfig.PREFERRED_LANGUAGE.get());
        set(BrainConfig.PREFERRED_LANGUAGE, BrainLocale.DE);

        for (String yes : new String[] {"Hi, honey!", "dear", "Okay my love."}) {
            assertTrue(PetNameHistory.containsVocativePetName(yes), yes);
        }
        // Pet names inside longer words, or in a line that isn't addressing anyone, must not
        // count.
        for (String no : new String[] {"Dearly missed", "Eat a honeydew", "Craft a honey block, sweet."}) {
            assertFalse(PetNameHistory.containsVocativePetName(no), no);
        }
        WorldSpawnData data = new WorldSpawnData();
        data.addMessageToHistory("assistant", "Hello dear.");
        data.addMessageToHistory("user", "q");
        data.addMessageToHistory("assistant", "Yes, darling");
        data.addMessageToHistory("user", "keep");
        data.addMessageToHistory("assistant", "kept");
        // Two assistant turns carry pet names; the user line between them is removed too, so only
        // the last pair remains.
        assertEquals(2, PetNameHistory.prune(data));
        assertEquals("[keep, kept]", data.chatHistory.stream().map(t -> ((net.minecraft.nbt.CompoundTag) t).m_128461_("content")).toList().toString());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void quitClearsPendingStores() {
        UUID me = host.player().m_20148_();
        UUID other = UUID.randomUUID();
        host.command("/time set 72000");
        expect("Set the time");
        // The brain:privacy token in the line opens a computer-name consent request for this
        // player.
        host.chat("what is my pc called brain:privacy:request_computer_name");
        expect("== Verity"); // the consent screen, titled in the preferred language
        assertTrue(PendingPrivacyRequestStore.hasActive(me));
        // A second pending request, for another player and with the largest possible expiry, shows
        // that logout clears only the leaving player's entries.
        PendingPrivacyRequestStore.put(new PendingPrivacyRequestStore.PendingPrivacy(UUID.randomUUID(), other,
                PendingPrivacyRequestStore.PrivacyType.COMPUTER_NAME, "p", 3, Long.MAX_VALUE));
        PendingBrainResults.storeForFollowUp(me, List.of(new ToolResult("a", "b")));
        // The logout event is posted straight onto the Forge event bus rather than by
        // disconnecting the player.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(host.player()));
        assertFalse(PendingPrivacyRequestStore.hasActive(me));
        assertTrue(PendingBrainResults.takeForFollowUp(me).isEmpty());
        assertTrue(PendingPrivacyRequestStore.hasActive(other));
        // Closing the host clears what remains, which is why this test is ordered last.
        host.close();
        assertFalse(PendingPrivacyRequestStore.hasActive(other));
    }
}
