package local.verity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.standin.StandInServer.Request;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import local.verity.gateway.GatewayAccess;
import local.verity.gateway.PromptPolicy;
import local.verity.gateway.SessionMod;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Order matters: keys saved in test 2 are used in test 4, the local gateway switched on in test 5
 * serves test 6, and test 7 switches it off again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GatewayHostTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        // Reverse order deletes children before their directories, so each directory is empty when
        // its turn comes. With no settings file, the mode reads as DIRECT.
        for (String dir : new String[] {"config", "world", "options.txt"}) {
            if (Files.exists(Path.of(dir))) {
                try (Stream<Path> walk = Files.walk(Path.of(dir))) {
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        host = Host.boot(Path.of(""));
    }

    static String await(String text) {
        String line = host.waitFor(l -> l.contains(text), Duration.ofSeconds(30));
        assertNotNull(line, "no line with: " + text);
        return line;
    }

    /**
     * from is the request count taken before an action. For example, with 12 requests recorded and
     * from 10, only the last two are filtered.
     */
    static List<Request> sent(int from, Predicate<Request> which) {
        List<Request> all = host.standIn().requests();
        return all.subList(from, all.size()).stream().filter(which).toList();
    }

    // the sound file RussianSpeechPlayer's stream was written to
    static byte[] spoken() throws Exception {
        String line = await("(verity:server_speech, voice) -> ");
        // Takes the text after "-> " up to and including ".wav", since indexOf plus 4 covers those
        // four characters. That path is resolved against the run directory.
        return Files.readAllBytes(host.runDir().resolve(line.substring(line.indexOf("-> ") + 3, line.indexOf(".wav") + 4)));
    }

    static void awaitLease() {
        // Allows up to 100 ticks for the Hello and Lease round trip. enabled also turns true if
        // the local gateway is on.
        for (int i = 0; i < 100 && !GatewayAccess.enabled(); i++) host.tick();
        assertTrue(GatewayAccess.enabled());
    }

    @Test
    @Order(1)
    void serverLeaseIsTakenAtLogin() {
        awaitLease();
        GatewayAccess.Route route = GatewayAccess.route();
        // This equality holds only if the property has no surrounding space or trailing slash,
        // since the server trims spaces and the client's route strips trailing slashes.
        assertEquals(System.getProperty("verity.gateway.url"), route.base());
        // The server's token is 43 characters.
        assertTrue(route.token().length() > 20);
    }

    @Test
    @Order(2)
    void unifiedScreenSavesProviderSettings() throws Exception {
        host.word(":config verity_brain");
        await("[AI and voice]");
        host.word(":set Gemini key — dialogue gem-key");
        // The key is echoed masked, never as typed.
        assertTrue(await("Gemini key — dialogue = ").endsWith("= *******"));
        host.word(":set Groq key — microphone groq-key");
        host.word(":set OpenRouter key — voice router-key");
        host.word(":click Save");
        await("screen closed");
        // The file is pretty-printed, so each pair appears as "key": "value" with a space after
        // the colon.
        String saved = Files.readString(host.runDir().resolve("config/verity_gateway-direct.json"));
        assertTrue(saved.contains("\"gemini\": \"gem-key\"") && saved.contains("\"openrouter\": \"router-key\""), saved);
    }

    @Test
    @Order(3)
    void russianOuchAndPromptRule() throws Exception {
        host.word(":lang ru_ru");
        try {
            host.word(":fall 5");
            await("[chat] <Verity> Ай!");
            // The spoken sound must match the bundled ouch clip byte for byte.
            assertArrayEquals(GatewayHostTest.class.getResourceAsStream("/assets/verity_gateway/speech/07-ouch.wav").readAllBytes(), spoken());
            int from = host.standIn().requests().size();
            host.chat("привет");
            await("<Verity> You said");
            assertTrue(sent(from, r -> r.path().endsWith(":generateContent")).get(0).body().contains(PromptPolicy.RULE));
        } finally {
            host.word(":lang en_us");
        }
    }

    @Test
    @Order(4)
    void directModeAnswersAndSpeaksWithOwnKeys() throws Exception {
        host.settle();
        int from = host.standIn().requests().size();
        host.chat("hello there");
        await("[chat] <Verity> You said \"hello there\".");
        // A WAV header is 44 bytes, so more than that means real audio was written.
        assertTrue(spoken().length > 44);
        // In direct mode each provider is called exactly once with its own key: Gemini through the
        // x-goog-api-key header, OpenRouter through a Bearer token.
        assertEquals(1, sent(from, r -> r.path().equals("/gemini/v1beta/models/gemini-3.5-flash-lite:generateContent")
                && "gem-key".equals(r.header("x-goog-api-key"))).size());
        assertEquals(1, sent(from, r -> r.path().equals("/openrouter/api/v1/audio/speech")
                && "Bearer router-key".equals(r.header("Authorization"))).size());
        host.settle();
        assertFalse(host.verity().clientIsTalking);
        // The reply is fetched whole; no streaming call is made.
        assertTrue(sent(from, r -> r.path().contains("streamGenerateContent")).isEmpty());
        host.word(":voice hello there");
        await("[voice] heard: voice line of ");
        assertEquals(1, sent(from, r -> r.path().equals("/groq/openai/v1/audio/transcriptions")
                && "Bearer groq-key".equals(r.header("Authorization"))).size());
    }

    @Test
    @Order(5)
    void localGatewayAnswersAndSpeaksInSegments() {
        host.settle();
        host.word(":config verity_brain");
        host.word(":set Connection Gateway");
        host.word(":set Use local gateway true");
        host.word(":click Save");
        int from = host.standIn().requests().size();
        host.chat("I walked through the forest for a long time, and then I found a cave, a deep and dark one.");
        await("segment=2/2");
        // The local route has no token, so no Authorization header is sent. The model name in the
        // path is the one the gateway serves.
        assertEquals(1, sent(from, r -> r.path().equals("/gateway/v1/models/gemini-3.5-flash-lite:generateContent")
                && r.header("Authorization") == null).size());
        // The long line is spoken in two segments, one speech request each, matching the
        // "segment=2/2" log line.
        assertEquals(2, sent(from, r -> r.path().equals("/gateway/v1/audio/speech")).size());
    }

    @Test
    @Order(6)
    void voiceLineComesBackAsText() {
        host.settle();
        int from = host.standIn().requests().size();
        host.word(":voice hello there");
        await("[voice] heard: voice line of ");
        // Through the gateway, the recorded audio is sent as a JSON body that starts with an audio
        // field.
        assertTrue(sent(from, r -> r.path().equals("/gateway/v1/audio/transcriptions")).get(0).body().startsWith("{\"audio\":"));
    }

    @Test
    @Order(7)
    void logoutStopsSpeechAndClearsTheSession() throws Exception {
        host.settle();
        // Switching the local gateway off and posting LoggingIn again makes a fresh Hello fetch a
        // new server lease.
        SessionMod.LOCAL_ENABLED.set(false);
        SessionMod.LOCAL_ENABLED.save();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        awaitLease();
        String token = GatewayAccess.route().token();
        // Holding speech for two seconds keeps the speech request open, so it is still pending at
        // logout.
        host.standIn().holdSpeech(2_000);
        int from = host.standIn().requests().size();
        host.chat("one more thing");
        await("<Verity> You said");
        for (int i = 0; i < 100 && sent(from, r -> r.path().endsWith("/audio/speech")).isEmpty(); i++) { host.tick(); Thread.sleep(50); }
        // The chat request must carry the lease token taken just before.
        assertEquals("Bearer " + token, sent(from, r -> r.path().endsWith(":generateContent")).get(0).header("Authorization"));
        host.mark();
        // After logout no gateway remains, no sound plays within five seconds, and exactly one
        // held request is cancelled.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(GatewayAccess.enabled());
        assertNull(host.waitFor(l -> l.startsWith("[sound]"), Duration.ofSeconds(5)));
        assertEquals(1, host.standIn().cancelledRequests().size());
    }
}
