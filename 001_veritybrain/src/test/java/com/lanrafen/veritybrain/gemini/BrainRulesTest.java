/*
 * Unit tests that need no world: reply normalization, early speech from a partial stream, and the
 * per-provider server cooldown.
 */
package com.lanrafen.veritybrain.gemini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.config.AiProvider;

import java.util.List;

import org.junit.jupiter.api.Test;

class BrainRulesTest {
    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    void normalizerTurnsProviderTextIntoReplyJson() {
        // The input sits in a code fence, with a blank variant, mixed action entries and a lone
        // memory string.
        String out = VerityResponseNormalizer.toVerityJson("```json\n{\"message\":\"*sighs* Fine,  *shrugs* okay [happy]\","
                + "\"variant\":\" \",\"actions\":[\"follow\",{\"action\":\"answer\"},null],\"memories_to_store\":\"base at X=10\"}\n```");
        // Asterisk actions go and their double space collapses, the voice tag stays, the blank
        // variant becomes neutral, the bare name becomes an object, null is dropped, the lone
        // string becomes a list and the absent forget list is empty.
        assertEquals(parse("{\"message\":\"Fine, okay [happy]\",\"variant\":\"neutral\",\"actions\":[{\"action\":\"follow\"},"
                + "{\"action\":\"answer\"}],\"memories_to_store\":[\"base at X=10\"],\"memories_to_forget\":[]}"), parse(out));
        assertEquals(out, VerityResponseNormalizer.toVerityJson(out));
        JsonObject plain = parse(VerityResponseNormalizer.toVerityJson("Just *waves* hi\n *nods* there"));
        // The text has no braces, so all of it is the message; stripping leaves runs of spaces
        // around the newline, which collapse to "Just hi\nthere".
        assertEquals("Just hi\nthere", plain.get("message").getAsString());
        assertEquals(0, plain.getAsJsonArray("actions").size());
        assertEquals("", parse(VerityResponseNormalizer.fallback(null)).get("message").getAsString());
    }

    @Test
    void earlySpeechWaitsForCompleteFieldsAndComesOnce() {
        String full = "{\"variant\":\"happy\",\"message\":\"Hi \\\"you\\\"\",\"actions\":[{\"action\":\"answer\"}],\"memories_to_store\":[]}";
        // end is just past the closing bracket of actions, the first prefix in which message,
        // variant and actions are all complete.
        int end = full.indexOf(']') + 1;
        PartialVerityJson partial = new PartialVerityJson();
        for (int i = 1; i < end; i++) {
            assertTrue(partial.observe(full.substring(0, i)).isEmpty(), full.substring(0, i));
        }
        assertEquals(new PartialVerityJson.SpeakablePartial("Hi \"you\"", "happy"), partial.observe(full.substring(0, end)).orElseThrow());
        assertTrue(partial.observe(full).isEmpty());
        // The same shape with variant x and a follow action yields no speech.
        assertTrue(new PartialVerityJson().observe("{\"variant\":\"x\",\"message\":\"ok\",\"actions\":[{\"action\":\"follow\"}]}").isEmpty());
    }

    @Test
    void serverCooldownRefusesSlotsUntilItEnds() throws Exception {
        ProviderRateLimiter.recordServerLimit(AiProvider.OLLAMA, 1500);
        // 1500 ms rounds up to 2 seconds, and the 1600 ms sleep outlasts it.
        assertEquals(2, ProviderRateLimiter.retryAfterSeconds(AiProvider.OLLAMA));
        assertFalse(ProviderRateLimiter.awaitSlot(AiProvider.OLLAMA, "s", List.of(), "u", null));
        Thread.sleep(1600);
        assertTrue(ProviderRateLimiter.awaitSlot(AiProvider.OLLAMA, "s", List.of(), "u", null));
        ProviderRateLimiter.recordServerLimit(AiProvider.GEMINI, 0);
        // A zero server hint falls back to 60 seconds.
        assertEquals(60, ProviderRateLimiter.retryAfterSeconds(AiProvider.GEMINI));
    }
}
