/*
 * Throttles calls to each AI provider client-side with a 60-second sliding window. The state is
 * static and shared across the whole process. Each provider's State records the time and estimated
 * token cost of admitted requests, plus a time until which the server has blocked calls. awaitSlot
 * admits a request when both the request count and the summed token estimate fit, and otherwise
 * waits for up to 90 s. recordServerLimit sets a cooldown that makes awaitSlot fail at once, and
 * retryAfterSeconds tells callers how long to wait. Every read and write of a State is
 * synchronized on that State.
 */
package com.lanrafen.veritybrain.gemini;

import com.lanrafen.veritybrain.config.AiProvider;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ProviderRateLimiter {
    public static final int GEMINI_MAX_REQUESTS_PER_MINUTE = 15;
    public static final int GEMINI_MAX_ESTIMATED_TOKENS_PER_MINUTE = 250_000;

    public static final int GROQ_MAX_REQUESTS_PER_MINUTE = 30;
    public static final int GROQ_MAX_ESTIMATED_TOKENS_PER_MINUTE = 100_000;

    public static final int OLLAMA_MAX_REQUESTS_PER_MINUTE = 60;
    public static final int OLLAMA_MAX_ESTIMATED_TOKENS_PER_MINUTE = 500_000;

    private static final long WINDOW_MS = 60_000L;
    private static final long DEFAULT_SERVER_COOLDOWN_MS = 60_000L;
    private static final long MAX_WAIT_MS = 90_000L;

    /**
     * Filled once in the static block and not changed afterwards. Each State also serves as the
     * monitor that guards its own fields.
     */
    private static final Map<AiProvider, State> STATES = new EnumMap<>(AiProvider.class);

    static {
        STATES.put(AiProvider.GEMINI, new State(GEMINI_MAX_REQUESTS_PER_MINUTE, GEMINI_MAX_ESTIMATED_TOKENS_PER_MINUTE));
        STATES.put(AiProvider.GROQ, new State(GROQ_MAX_REQUESTS_PER_MINUTE, GROQ_MAX_ESTIMATED_TOKENS_PER_MINUTE));
        STATES.put(AiProvider.OLLAMA, new State(OLLAMA_MAX_REQUESTS_PER_MINUTE, OLLAMA_MAX_ESTIMATED_TOKENS_PER_MINUTE));
    }

    private ProviderRateLimiter() {
    }

    public static boolean awaitSlot(
            AiProvider provider,
            String systemPrompt,
            List<GeminiChatService.ChatMessage> history,
            String userPrompt,
            byte[] optionalJpeg) {
        State state = stateOf(provider);
        long deadline = System.currentTimeMillis() + MAX_WAIT_MS;
        // The estimate is capped at the per-minute budget, so an oversized request can still be
        // admitted into an empty window instead of waiting until the deadline.
        int estimatedTokens = Math.min(state.maxTokensPerMinute, estimateTokens(systemPrompt, history, userPrompt, optionalJpeg));

        synchronized (state) {
            while (true) {
                long now = System.currentTimeMillis();
                prune(state, now);
                // An active server cooldown makes the call fail immediately rather than wait for
                // the cooldown to end.
                if (now < state.blockedUntilMs) {
                    return false;
                }

                // The sum is recomputed from the pruned deque on each pass. Example: Groq's budget
                // is 100,000; if the window holds 80,000 and the new request needs 25,000, the
                // total of 105,000 is too much, so the call waits for old entries to expire.
                int rollingTokens = state.requests.stream().mapToInt(Request::estimatedTokens).sum();
                if (state.requests.size() < state.maxRequestsPerMinute
                        && rollingTokens + estimatedTokens <= state.maxTokensPerMinute) {
                    state.requests.addLast(new Request(now, estimatedTokens));
                    return true;
                }
                if (now >= deadline) {
                    return false;
                }
                // The wait is clamped to between 50 ms and 1 s, so expiring window entries are
                // rechecked at least once a second even if no notify arrives.
                long waitMs = Math.min(1_000L, Math.max(50L, deadline - now));
                try {
                    state.wait(waitMs);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so that callers further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    public static void recordServerLimit(AiProvider provider, long retryAfterMs) {
        State state = stateOf(provider);
        // A non-positive retryAfterMs falls back to a 60 s cooldown.
        long cooldown = retryAfterMs > 0 ? retryAfterMs : DEFAULT_SERVER_COOLDOWN_MS;
        synchronized (state) {
            // Taking the max means a shorter later report never shortens an existing block.
            // notifyAll wakes waiters so that they see the block and return false.
            state.blockedUntilMs = Math.max(state.blockedUntilMs, System.currentTimeMillis() + cooldown);
            state.notifyAll();
        }
    }

    /**
     * Reports the larger of the server block and the time until the oldest window entry expires,
     * rounded up to whole seconds with a minimum of 1. Example: a block with 2,500 ms left and an
     * oldest entry 58,200 ms old give a window wait of 1,800 ms, so the result is (2,500+999)/1000
     * = 3.
     */
    public static long retryAfterSeconds(AiProvider provider) {
        State state = stateOf(provider);
        synchronized (state) {
            long now = System.currentTimeMillis();
            prune(state, now);
            long waitForServer = Math.max(0L, state.blockedUntilMs - now);
            long waitForWindow = state.requests.isEmpty()
                    ? 0L
                    : Math.max(0L, WINDOW_MS - (now - state.requests.peekFirst().timestampMs()));
            return Math.max(1L, (Math.max(waitForServer, waitForWindow) + 999L) / 1000L);
        }
    }

    private static State stateOf(AiProvider provider) {
        // A null provider is treated as GEMINI.
        AiProvider key = provider == null ? AiProvider.GEMINI : provider;
        return STATES.get(key);
    }

    /**
     * Entries are appended in admission order, so only the head of the deque needs checking.
     * Callers must hold the State's monitor, because notifyAll requires it.
     */
    private static void prune(State state, long now) {
        while (!state.requests.isEmpty() && now - state.requests.peekFirst().timestampMs() >= WINDOW_MS) {
            state.requests.removeFirst();
        }
        if (!state.requests.isEmpty() || now >= state.blockedUntilMs) {
            state.notifyAll();
        }
    }

    /**
     * Estimates tokens as the total characters divided by 3 and rounded up, plus 2,000 for a
     * non-empty image, with a minimum of 1. Example: 600 prompt characters plus 300 history
     * characters make 900, which gives (900+2)/3 = 300, or 2,300 with a JPEG.
     */
    static int estimateTokens(
            String systemPrompt,
            List<GeminiChatService.ChatMessage> history,
            String userPrompt,
            byte[] optionalJpeg) {
        long characters = length(systemPrompt) + length(userPrompt);
        if (history != null) {
            for (GeminiChatService.ChatMessage message : history) {
                if (message != null) {
                    characters += length(message.content());
                }
            }
        }
        long estimate = (characters + 2) / 3;
        if (optionalJpeg != null && optionalJpeg.length > 0) {
            estimate += 2_000;
        }
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1, estimate));
    }

    private static int length(String value) {
        return value == null ? 0 : value.length();
    }

    private static final class State {
        private final int maxRequestsPerMinute;
        private final int maxTokensPerMinute;
        private final Deque<Request> requests = new ArrayDeque<>();
        /**
         * Epoch milliseconds of the server-imposed block. It starts at 0, which means no block.
         */
        private long blockedUntilMs;

        private State(int maxRequestsPerMinute, int maxTokensPerMinute) {
            this.maxRequestsPerMinute = maxRequestsPerMinute;
            this.maxTokensPerMinute = maxTokensPerMinute;
        }
    }

    private record Request(long timestampMs, int estimatedTokens) {
    }
}
