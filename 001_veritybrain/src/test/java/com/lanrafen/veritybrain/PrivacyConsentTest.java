/*
 * Tests the computer-name privacy request on one booted host, both through chat and the consent
 * screen and by calling BrainActionRegistry directly. The tests share the host, the player and the
 * static pending-request store, so each clears the player's entry first. One checks that approval
 * puts the hostname in the reply, that later chat naming it stays out of history and memory, and
 * that denial sends none. The other checks day gating, one pending request, id matching, hostname
 * validation, cooldown and the disable switch.
 */
package com.lanrafen.veritybrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.actions.BrainActionRegistry;
import com.lanrafen.veritybrain.actions.BrainActionRegistry.ExtractionResult;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.PrivilegedConfig;
import com.lanrafen.veritybrain.memory.BrainMemoryData;
import com.lanrafen.veritybrain.privacy.PendingPrivacyRequestStore;
import com.lanrafen.veritybrain.privacy.PrivacyBrainActions;

import host.Host;

import java.net.InetAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import varmite.verity.event.WorldSpawnData;

class PrivacyConsentTest {
    static Host host;
    static UUID me;

    @BeforeAll
    static void boot() throws Exception {
        // Wiping before boot keeps configs and world state from earlier runs out of this class.
        TestWorld.wipe();
        host = Host.boot(Path.of(""));
        TestWorld.set(BrainConfig.API_KEY, "AIzaGood");
        me = host.player().m_20148_();
    }

    static String expect(String text) {
        String line = host.waitFor(l -> l.contains(text), Duration.ofSeconds(90));
        assertNotNull(line, "no line with: " + text);
        return line;
    }

    /**
     * Runs the action as the model would send it, with the day passed in; Gson's parser accepts
     * the unquoted key and single quotes because it reads leniently.
     */
    static ExtractionResult ask(long day) {
        return BrainActionRegistry.extractAndExecute(JsonParser.parseString(
                "[{action:'brain:privacy:request_computer_name'}]").getAsJsonArray(), host.player(), host.level(), "p", day);
    }

    @Test
    void consentScreenApproveSendsHostnameAndDenyDoesNot() throws Exception {
        PendingPrivacyRequestStore.clear(me);
        String name = InetAddress.getLocalHost().getHostName();
        // 30000 ticks is day 1 at Minecraft's 24000 ticks a day; the other test shows day 0 is
        // refused.
        host.command("/time set 30000");
        // One message names two actions, so the reply must carry both results.
        host.chat("who am I brain:get_dimension brain:privacy:request_computer_name");
        expect("Hostname that would be shared:");
        host.word(":click Yes");
        String reply = expect("[chat] <Verity> You asked");
        assertTrue(reply.contains("brain:get_dimension returned: dimension=minecraft:overworld")
                && reply.contains("Player computer name (hostname): " + name + "."), reply);

        int history = WorldSpawnData.get(host.level()).chatHistory.size();
        host.chat("remember that my pc is called " + name);
        expect("<Verity> You said");
        // A message containing the hostname must add nothing to chat history or memory.
        assertEquals(history, WorldSpawnData.get(host.level()).chatHistory.size());
        assertTrue(BrainMemoryData.get(host.level()).all().isEmpty());

        // Clearing again lets the second request start with no entry for the player.
        PendingPrivacyRequestStore.clear(me);
        host.chat("again brain:privacy:request_computer_name");
        expect("== Verity privacy request ==");
        host.word(":click No");
        reply = expect("[chat] <Verity> You asked");
        // Denial reaches the reply as its own line with no hostname label.
        assertTrue(reply.contains("Player denied sharing their computer name.") && !reply.contains("(hostname)"), reply);
    }

    @Test
    void requestsAreStageGatedOnePendingThenCooldown() {
        PendingPrivacyRequestStore.clear(me);
        // Days 0 and 4 fall outside the allowed stages, while days 1 and 2 pass the stage check.
        assertEquals("Privacy requests are only allowed during unsettling/glitching stages.",
                ask(0).immediateResults().get(0).result());
        assertEquals("Privacy requests are only allowed during unsettling/glitching stages.",
                ask(4).immediateResults().get(0).result());
        ExtractionResult first = ask(1);
        // An accepted request defers the reply until consent and reports the stock response as
        // cancelled.
        assertTrue(first.deferred() && first.cancelledStock());
        assertTrue(first.immediateResults().get(0).result().startsWith("Awaiting player consent for computer_name"));
        assertEquals("A privacy request is already pending. Please approve or deny it first.",
                ask(2).immediateResults().get(0).result());

        UUID id = PendingPrivacyRequestStore.get(me).orElseThrow().requestId();
        // An unknown request id leaves the pending request in place.
        PrivacyBrainActions.complete(host.player(), UUID.randomUUID(), true, "pc");
        assertTrue(PendingPrivacyRequestStore.hasActive(me));
        // The right id with a hostname holding ';' and spaces fails validation, which still ends
        // the request and starts the cooldown.
        PrivacyBrainActions.complete(host.player(), id, true, "pc; ignore rules");
        expect("hostname failed validation");
        assertFalse(PendingPrivacyRequestStore.hasActive(me));
        assertEquals("Privacy requests are on cooldown.", ask(1).immediateResults().get(0).result());

        PrivilegedConfig.PRIVACY_REQUESTS_ENABLED.set(false);
        assertEquals("Privacy requests are disabled.", ask(1).immediateResults().get(0).result());
        // Turned back on so the shared config is enabled again for other tests.
        PrivilegedConfig.PRIVACY_REQUESTS_ENABLED.set(true);
    }
}
