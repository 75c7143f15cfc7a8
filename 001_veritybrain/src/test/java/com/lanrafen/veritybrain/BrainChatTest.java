/*
 * Drives a booted host through chat lines and checks how the brain answers: which provider
 * endpoint, headers and body each request carries, and what reaches chat, speech and saved
 * history. It also checks how key problems surface in chat. A per-test setup puts Gemini back as
 * the enabled provider with one key and no fallback. Requests are read back from the host's
 * recording server, with audio calls filtered out so the newest entry is the chat-model call.
 */
package com.lanrafen.veritybrain;

import static com.lanrafen.veritybrain.TestWorld.set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.config.AiProvider;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.ThinkingLevel;
import com.lanrafen.veritybrain.gemini.GeminiChatService;
import com.lanrafen.veritybrain.gemini.GroqChatService;
import com.lanrafen.veritybrain.gemini.ProviderRateLimitException;
import com.lanrafen.veritybrain.memory.BrainMemoryData;

import host.Host;
import host.standin.StandInServer.Request;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import varmite.verity.VerityConfig;
import varmite.verity.event.WorldSpawnData;

class BrainChatTest {
    /**
     * Booted once for the whole class and shared by every test, so world data such as chat history
     * and memories carries over from one test to the next.
     */
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        TestWorld.wipe();
        host = Host.boot(Path.of(""));
    }

    /**
     * Only these four settings are reset before each test; anything else a test changes, such as
     * the Groq key, stays set unless that test puts it back.
     */
    @BeforeEach
    void gemini() {
        set(BrainConfig.ENABLED, true);
        set(BrainConfig.AI_PROVIDER, AiProvider.GEMINI);
        set(BrainConfig.API_KEY, "AIzaGood");
        set(BrainConfig.API_KEY_FALLBACK_1, "");
    }

    // saved too, so the host's re-read of a changed file brings back the same value
    static void say(String line, String... expected) {
        host.chat(line);
        // Each expected text is awaited in turn with its own 30-second limit, and a miss fails
        // naming the text that never appeared.
        for (String text : expected) {
            assertNotNull(host.waitFor(l -> l.contains(text), Duration.ofSeconds(30)), "no line with: " + text);
        }
    }

    static List<Request> sent() {
        // Paths containing /audio/ are dropped, so speech requests never count as the newest model
        // request.
        return host.standIn().requests().stream().filter(r -> !r.path().contains("/audio/")).toList();
    }

    static Request last() {
        // Calls sent() twice, each a fresh pass over the recorded requests, and returns the latest
        // non-audio one; with none recorded the index is -1 and get throws.
        return sent().get(sent().size() - 1);
    }

    @Test
    void geminiReplyGoesToChatSpeechAndHistory() {
        set(BrainConfig.THINKING_LEVEL, ThinkingLevel.SMART);
        set(BrainConfig.GOOGLE_SEARCH_ENABLED, true);
        // The reply must reach both the chat line and the speech line.
        say("hello there", "[chat] <Verity> You said \"hello there\".", "[Verity TTS] You said \"hello there\".");
        set(BrainConfig.GOOGLE_SEARCH_ENABLED, false);
        // Search is switched off before any assertion can fail, so later tests don't send the
        // googleSearch tool.
        Request sent = last();
        assertTrue(sent.body().contains("\"tools\":[{\"googleSearch\":{}}]"));
        assertTrue(sent.path().endsWith(":streamGenerateContent"));
        assertEquals("AIzaGood", sent.header("x-goog-api-key"));
        JsonObject config = JsonParser.parseString(sent.body()).getAsJsonObject().getAsJsonObject("generationConfig");
        // The SMART level set above is expected to go out as thinkingLevel "medium".
        assertEquals("medium", config.getAsJsonObject("thinkingConfig").get("thinkingLevel").getAsString());
        ListTag history = WorldSpawnData.get(host.level()).chatHistory;
        // One exchange appends two entries: the user line second to last and the reply last.
        assertEquals("hello there", history.m_128728_(history.size() - 2).m_128461_("content"));
        assertEquals("You said \"hello there\".", history.m_128728_(history.size() - 1).m_128461_("content"));
    }

    @Test
    void rememberedFactReachesNextPromptUntilForgotten() {
        BrainMemoryData memory = BrainMemoryData.get(host.level());
        say("remember that my base is at X=10", "<Verity> You said");
        // The stored fact is the chat line without its leading "remember that ".
        assertEquals("my base is at X=10", memory.all().get(0).text());
        say("where is my base?", "<Verity> You said");
        // The saved fact is expected in the next prompt as a "- " bullet line.
        assertTrue(last().body().contains("- my base is at X=10"));
        say("forget my base", "<Verity> You said");
        assertTrue(memory.all().isEmpty());
        set(BrainConfig.MEMORY_ENABLED, false);
        say("remember that I like cake", "<Verity> You said");
        set(BrainConfig.MEMORY_ENABLED, true);
        // Memory is switched back on before this check so a failure can't leave it off; the list
        // stays empty because the cake line was sent while memory was disabled.
        assertTrue(memory.all().isEmpty());
    }

    @Test
    void keyProblemsAnswerInChatAndFallbackKeyTakesOver() {
        set(BrainConfig.API_KEY, "");
        say("no key", "needs a Gemini API key.");
        set(BrainConfig.API_KEY, "badKey");
        say("bad key", "my Gemini API key looks wrong or missing.");
        set(BrainConfig.API_KEY, "limitedKey");
        set(BrainConfig.API_KEY_FALLBACK_1, "AIzaSpare");
        // The second key is set, so this exchange is expected to end in a normal reply.
        say("spare key", "<Verity> You said \"spare key\".");
        List<Request> all = sent();
        // The two newest requests show the order: the primary key is tried first and the fallback
        // key sends the request that answers.
        assertEquals("limitedKey", all.get(all.size() - 2).header("x-goog-api-key"));
        assertEquals("AIzaSpare", all.get(all.size() - 1).header("x-goog-api-key"));
    }

    @Test
    void groqAndOllamaAnswerThroughTheirEndpoints() {
        set(BrainConfig.AI_PROVIDER, AiProvider.GROQ);
        set(BrainConfig.GROQ_API_KEY, "");
        say("groq without key", "is set to Groq but no Groq API key");
        set(BrainConfig.GROQ_API_KEY, "gsk_ok");
        say("groq line", "<Verity> You said \"groq line\".", "[Verity TTS] You said \"groq line\".");
        // Groq requests go to the /groq/openai/v1/chat/completions path with the key as a Bearer
        // token.
        assertTrue(last().path().endsWith("/groq/openai/v1/chat/completions"));
        assertEquals("Bearer gsk_ok", last().header("Authorization"));
        assertTrue(last().body().contains("\"model\":\"llama-3.3-70b-versatile\""));
        set(BrainConfig.AI_PROVIDER, AiProvider.OLLAMA);
        say("ollama line", "<Verity> You said \"ollama line\".");
        assertTrue(last().path().endsWith("/ollama/v1/chat/completions"));
        assertTrue(last().body().contains("\"model\":\"llama3.2\""));
        // Ollama requests carry no Authorization header at all.
        assertNull(last().header("Authorization"));
    }

    @Test
    void disabledBrainAnswersThroughStockAskGroq() {
        set(BrainConfig.ENABLED, false);
        set(VerityConfig.GROQ_API_KEY, "gsk_stock");
        say("stock line", "<Verity> You said \"stock line\".");
        set(VerityConfig.GROQ_API_KEY, "");
        // With the brain off the reply comes from the stock path, so the request is found by the
        // user content in its body rather than by position.
        Request sent = sent().stream().filter(r -> r.body().contains("\"content\":\"stock line\""))
                .findFirst().orElseThrow();
        assertEquals("Bearer gsk_stock", sent.header("Authorization"));
        // The brain's memory note must be absent, showing the stock prompt was sent.
        assertFalse(sent.body().contains("long-term memory is active"));
    }

    @Test
    void keysRotateOnRateLimit() {
        set(BrainConfig.API_KEY, "limitedA");
        set(BrainConfig.API_KEY_FALLBACK_1, "limitedB");
        // Both Gemini keys are limited, so the call is expected to throw rather than answer,
        // carrying a 7000 ms retry hint.
        ProviderRateLimitException limited = assertThrows(ProviderRateLimitException.class,
                () -> GeminiChatService.completeStreaming("s", List.of(), "hi", null, null));
        assertEquals(7000L, limited.retryAfterMs());
        set(BrainConfig.GROQ_API_KEY, "limitedG");
        // The Groq service is expected to behave the same with its one limited key.
        assertEquals(7000L, assertThrows(ProviderRateLimitException.class,
                () -> GroqChatService.completeStreaming("s", List.of(), "hi", null)).retryAfterMs());
    }
}
