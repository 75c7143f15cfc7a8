/*
 * Checks the gateway's rules one by one on the booted host. It covers lease validation and the
 * staleness of routes after a session change, cutting long speech at punctuation, and inserting
 * the prompt rule once. It also covers translating fixed chat lines and limiting the provider
 * notice to one per 30 seconds.
 */
package local.verity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import local.verity.client.FixedChatTranslation;
import local.verity.client.ProviderNotice;
import local.verity.gateway.GatewayAccess;
import local.verity.gateway.PromptPolicy;
import local.verity.gateway.SessionMod;
import local.verity.speech.SpeechSegments;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GatewayRulesTest {
    static final String RULE = PromptPolicy.RULE;

    @BeforeAll
    static void boot() throws Exception {
        GatewayHostTest.boot();
    }

    @Test
    void leasesAreCheckedAndOldRoutesGoStale() {
        // With the local gateway off, route() depends only on the lease.
        SessionMod.LOCAL_ENABLED.set(false);
        long later = System.currentTimeMillis() + 60_000;
        // A blank token, a non-http scheme and a past expiry are each refused.
        assertThrows(IllegalArgumentException.class, () -> GatewayAccess.setSession("http://h/v1", " ", later));
        assertThrows(IllegalArgumentException.class, () -> GatewayAccess.setSession("ftp://h/v1", "t", later));
        assertThrows(IllegalArgumentException.class, () -> GatewayAccess.setSession("http://h/v1", "t", System.currentTimeMillis() - 1));
        GatewayAccess.setSession("https://h/v1/", " tok ", later);
        GatewayAccess.Route route = GatewayAccess.route();
        assertEquals("https://h/v1/health", route.request("/health").build().uri().toString());
        assertEquals(List.of("Bearer tok"), route.request("/x").build().headers().allValues("Authorization"));
        // pending is tracked under the first session. The next setSession starts a new epoch,
        // which makes route stale, so tracking on it cancels at once. clear then cancels pending
        // as well.
        CompletableFuture<String> pending = GatewayAccess.track(new CompletableFuture<>(), route);
        GatewayAccess.setSession("http://h2/v1", "t2", later);
        assertFalse(GatewayAccess.current(route));
        assertTrue(GatewayAccess.track(new CompletableFuture<>(), route).isCancelled());
        GatewayAccess.clear();
        assertTrue(pending.isCancelled());
        // With no session and the local gateway off, no route exists.
        assertThrows(IllegalStateException.class, GatewayAccess::route);
        SessionMod.LOCAL_ENABLED.set(true);
        // The local route has a null token, so it sends no Authorization header.
        assertTrue(GatewayAccess.route().request("/x").build().headers().allValues("Authorization").isEmpty());
        SessionMod.LOCAL_ENABLED.set(false);
    }

    @Test
    void longSpeechIsCutAfterPunctuation() {
        // Surrounding spaces are trimmed, and text this short stays one segment.
        assertEquals(List.of("Short, then more, and still under ninety characters in all."),
                SpeechSegments.split("  Short, then more, and still under ninety characters in all. "));
        assertEquals(List.of("Hi, the long way round costs about 4. Then it goes on,", "and on until the end of it all here."),
                SpeechSegments.split("Hi, the long way round costs about 4. Then it goes on, and on until the end of it all here."));
        // A 200-character run with no punctuation is never cut.
        String run = "x".repeat(200);
        assertEquals(List.of(run), SpeechSegments.split(run));
        assertEquals(16, SpeechSegments.split("This sentence is thirty-six long ok. ".repeat(20)).size());
    }

    @Test
    void promptRuleGoesInOnce() {
        // The rule goes in as a bullet under "## Who you are". Failing that, it replaces the
        // existing Russian-reply line, or else it is appended at the end. Applying it twice
        // changes nothing.
        assertEquals("A\n## Who you are\n- " + RULE + "\nme", PromptPolicy.apply("A\n## Who you are\nme"));
        assertEquals("first\n" + RULE + "\nsecond", PromptPolicy.apply("first\nReply in Russian. Use masculine grammatical forms when referring to yourself.\nsecond"));
        assertEquals("one\n" + RULE, PromptPolicy.apply("one"));
        String once = PromptPolicy.apply("a\nb");
        assertEquals(once, PromptPolicy.apply(once));
    }

    @Test
    void fixedLinesAreTranslated() {
        // A name is required only to match the speaker in angle brackets. The match is
        // case-sensitive, a blank name matches nothing, and a line without a speaker prefix is
        // left alone.
        assertEquals("<Verity> Ай!", FixedChatTranslation.translate("<Verity> Ouch", null));
        assertEquals("<Bob> §c§lНЕ ДЕЛАЙ ТАК!", FixedChatTranslation.translate("<Bob> §c§lDO NOT DO THAT.", "Bob"));
        assertNull(FixedChatTranslation.translate("<Verity> ouch", "Bob"));
        assertNull(FixedChatTranslation.translate("<Bob> Ouch", " "));
        assertNull(FixedChatTranslation.translate("Ouch", "Verity"));
    }

    @Test
    void providerNoticeShowsAtMostEvery30Seconds() throws Exception {
        Host host = GatewayHostTest.host;
        // The private static field last is set through reflection to fake elapsed time. At 29
        // seconds the notice stays silent; at 30 seconds it shows again.
        Field last = ProviderNotice.class.getDeclaredField("last");
        last.setAccessible(true);
        host.mark();
        ProviderNotice.failed();
        assertNotNull(host.waitFor(l -> l.contains("[Verity] API unavailable"), Duration.ofSeconds(5)));
        host.mark();
        ProviderNotice.failed();
        last.setLong(null, System.currentTimeMillis() - 29_000);
        ProviderNotice.failed();
        assertNull(host.waitFor(l -> l.contains("[Verity] API unavailable"), Duration.ofSeconds(1)));
        last.setLong(null, System.currentTimeMillis() - 30_000);
        ProviderNotice.failed();
        assertNotNull(host.waitFor(l -> l.contains("[Verity] API unavailable"), Duration.ofSeconds(5)));
    }
}
