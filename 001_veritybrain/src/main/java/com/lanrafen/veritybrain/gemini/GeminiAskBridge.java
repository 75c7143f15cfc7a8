/*
 * Runs one chat turn for a Verity entity from prompt to reply JSON. It sorts the prompt into idle
 * check-ins, system overrides, tool follow-ups or ordinary chat, and marks the conversation busy.
 * It then gathers queued hints, any pending image and the stored chat history, builds the layered
 * system prompt and waits for a rate-limit slot. Next it streams a completion from Groq, Ollama or
 * Gemini, speaking the message early as soon as it is readable. The reply is normalized to JSON,
 * its variant applied, memory requests applied and removed, and the turn saved. Most failures
 * return a fallback reply string instead of throwing, and the finally block closes the busy mark
 * and vision turn that were opened.
 */
package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.compat.VisionTurnCompat;
import com.lanrafen.veritybrain.compat.VoicePromptCompat;
import com.lanrafen.veritybrain.config.AiProvider;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.context.PendingPromptHints;
import com.lanrafen.veritybrain.easter.PlayerEasterEggs;
import com.lanrafen.veritybrain.history.BrainWorldData;
import com.lanrafen.veritybrain.history.PetNameHistory;
import com.lanrafen.veritybrain.idle.ConversationBusy;
import com.lanrafen.veritybrain.localization.BrainLocale;
import com.lanrafen.veritybrain.localization.BrainLocalizedStrings;
import com.lanrafen.veritybrain.memory.BrainMemoryData;
import com.lanrafen.veritybrain.mixin.ModEventsAccessor;
import com.lanrafen.veritybrain.privacy.SensitiveTurnGuard;
import com.lanrafen.veritybrain.speak.EarlySpeak;
import com.lanrafen.veritybrain.stage.VerityStage;
import com.lanrafen.veritybrain.vision.PendingImageStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.WorldSpawnData;

public final class GeminiAskBridge {

    private static final long IMAGE_TIMEOUT_MS = 45_000L;

    private GeminiAskBridge() {}

    /**
     * Returns the normalized reply JSON, a VerityResponseNormalizer fallback for key, rate-limit
     * and provider errors, or the plain string "Error: idle chat suppressed" when an idle prompt
     * arrives while ConversationBusy says to hold back.
     */
    public static String ask(VerityEntity verity, String prompt, long currentDay, float currentKarma) {
        boolean visionTurn = false;
        boolean visionEphemeral = false;
        // Set only after beginAsk runs, so the finally block never calls endAsk for the early
        // idle-suppression return.
        boolean markedBusy = false;
        AiProvider configured = BrainConfig.activeProvider();
        // Starts as the configured provider so the catch blocks can name a provider even when the
        // failure happens before the vision switch below.
        AiProvider transport = configured;
        try {
            if (isIdleOverride(prompt) && ConversationBusy.shouldSuppressIdle()) {
                return "Error: idle chat suppressed";
            }
            // Only real player chat counts as activity; override prompts, idle ones included, and
            // tool follow-ups leave the idle timer alone.
            if (!isSystemOverride(prompt) && !isToolFollowUp(prompt)) {
                ConversationBusy.notePlayerChat();
                bumpIdleTimer();
            }
            ConversationBusy.beginAsk();
            markedBusy = true;
            String effectivePrompt = prompt;
            // The idle prompt is replaced outright, but the original prompt is still what
            // storeHistory later classifies and records.
            if (isIdleOverride(prompt)) {
                effectivePrompt = softenIdlePrompt(prompt);
            }

            ServerPlayer chattingPlayer = ChatPlayerResolver.resolve(verity);
            BrainLocale locale = BrainLocalizedStrings.localeFor(chattingPlayer);
            if (chattingPlayer != null) {
                // Hints queued for this player are taken once and appended to the end of the
                // prompt for this turn only.
                String hint = PendingPromptHints.take(chattingPlayer.m_20148_());
                if (!hint.isBlank()) {
                    effectivePrompt = effectivePrompt + hint;
                }
            }

            byte[] visionJpeg = null;
            // The image store gets IMAGE_TIMEOUT_MS (45 s) as its wait limit for an image tied to
            // this prompt.
            Optional<PendingImageStore.PendingImage> pending =
                PendingImageStore.awaitAndConsume(effectivePrompt, IMAGE_TIMEOUT_MS);
            if (pending.isPresent()) {
                visionTurn = true;
                visionEphemeral = pending.get().ephemeral();
                byte[] jpeg = pending.get().jpeg();
                // A pending entry with no bytes still counts as a vision turn, so the prompt is
                // adjusted, but no image is sent and the provider is not forced.
                if (jpeg != null && jpeg.length > 0) {
                    visionJpeg = jpeg;
                }
                VisionTurnCompat.beginTurn(effectivePrompt, visionEphemeral);
            }

            // Image turns always use Gemini: with Groq configured and a JPEG present, transport
            // becomes GEMINI, so the Gemini key is the one checked.
            transport = (visionJpeg != null && visionJpeg.length > 0) ? AiProvider.GEMINI : configured;
            String keyError = missingKeyMessage(transport, locale);
            if (keyError != null) {
                return VerityResponseNormalizer.fallback(keyError);
            }

            WorldSpawnData data = null;
            BrainMemoryData memoryData = null;
            List<GeminiChatService.ChatMessage> history = new ArrayList<>();
            if (verity != null) {
                // Outside a server level, history stays empty and data stays null, which later
                // makes storeHistory skip saving.
                if (verity.m_9236_() instanceof ServerLevel sl) {
                    data = WorldSpawnData.get(sl);
                    maybePrunePetNames(sl, data);
                    // Each stored tag holds a "role" and "content" string, which are copied in
                    // order into the history sent to the provider.
                    for (int i = 0; i < data.chatHistory.size(); i++) {
                        CompoundTag turn = data.chatHistory.m_128728_(i);
                        history.add(new GeminiChatService.ChatMessage(turn.m_128461_("role"),
                                turn.m_128461_("content")));
                    }
                    // With long-term memory off, memoryData stays null, so nothing is read or written.
                    if (Boolean.TRUE.equals(BrainConfig.MEMORY_ENABLED.get())) {
                        memoryData = BrainMemoryData.get(sl);
                    }
                }
            }

            String systemPrompt = buildSystemPrompt(verity, chattingPlayer, currentDay, currentKarma, memoryData);
            // The limiter sees the full payload; when no slot is granted, the player gets a
            // slow-down reply and no request is made.
            if (!ProviderRateLimiter.awaitSlot(transport, systemPrompt, history, effectivePrompt, visionJpeg)) {
                return slowDownResponse(transport, locale);
            }

            VerityEntity speakAs = verity;
            // Called with each speakable partial during streaming: it applies the variant early
            // and sends the message without stage directions. A rejected variant is ignored so the
            // message is still spoken.
            Consumer<PartialVerityJson.SpeakablePartial> streamToChat = speakable -> {
                if (speakAs != null && !speakAs.m_213877_() && speakable.variant() != null) {
                    try {
                        speakAs.setVariant(speakable.variant());
                    } catch (Exception ignored) {}
                }
                EarlySpeak.send(speakAs, VerityResponseNormalizer.stripStageDirections(speakable.message()));
            };

            String raw;
            try {
                if (transport == AiProvider.GROQ) {
                    raw = GroqChatService.completeStreaming(systemPrompt, history, effectivePrompt, streamToChat);
                } else if (transport == AiProvider.OLLAMA) {
                    raw = OllamaChatService.completeStreaming(systemPrompt, history, effectivePrompt, streamToChat);
                } else {
                    raw = completeGeminiWithRetry(systemPrompt, history, effectivePrompt, visionJpeg, streamToChat,
                            speakAs, chattingPlayer);
                }
            } catch (ProviderRateLimitException e) {
                // Recording the server's retry hint makes later awaitSlot calls and the slow-down
                // reply use the provider's own wait time.
                ProviderRateLimiter.recordServerLimit(transport, e.retryAfterMs());
                System.err.println("[Smiley's Better Brain] "
                    + transport.displayName()
                    + " rate limit reached; retry after "
                    + ProviderRateLimiter.retryAfterSeconds(transport)
                    + " seconds.");
                return slowDownResponse(transport, locale);
            } catch (GeminiAuthException authError) {
                return VerityResponseNormalizer.fallback(BrainLocalizedStrings.invalidGeminiKey(locale));
            }

            // The raw provider text is normalized into Verity JSON before anything reads fields
            // from it.
            String reconstructedRawJson = VerityResponseNormalizer.toVerityJson(raw);

            try {
                // If this parse or a later step throws, the error is printed and the normalized
                // string is returned as it stands, with no history saved.
                JsonObject reconstructed = JsonParser.parseString(reconstructedRawJson).getAsJsonObject();
                if (verity != null && !verity.m_213877_() && reconstructed.has("variant")) {
                    // A variant the entity rejects must not skip the memory and history steps below.
                    try {
                        verity.setVariant(reconstructed.get("variant").getAsString());
                    } catch (Exception ignored) {}
                }
                // Memory changes are skipped whenever isSensitiveFor reports the owner or any
                // player in the level as sensitive.
                if (memoryData != null && !isSensitiveFor(verity)) {
                    applyMemoryUpdates(memoryData, reconstructed);
                }
                // The memory fields are removed before serializing, so neither the returned JSON
                // nor history carries them.
                stripBrainOnlyFields(reconstructed);
                reconstructedRawJson = reconstructed.toString();
                storeHistory(data, prompt, reconstructed, verity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return reconstructedRawJson;

        } catch (GeminiAuthException authError) {
            // The chatting player's locale is out of scope here, so the active locale is used
            // instead.
            BrainLocale locale = BrainLocalizedStrings.activeLocale();
            return VerityResponseNormalizer.fallback(BrainLocalizedStrings.invalidGeminiKey(locale));
        } catch (Exception e) {
            e.printStackTrace();
            BrainLocale locale = BrainLocalizedStrings.activeLocale();
            String msg = e.getMessage() == null ? "" : e.getMessage();
            // Key rejections that arrive as generic exceptions are caught by matching on the
            // message text, e.g. "API key not valid" matches once lower-cased.
            if (msg.contains("API_KEY_INVALID")
                    || msg.contains("UNAUTHENTICATED")
                    || msg.toLowerCase(Locale.ROOT).contains("api key")) {
                return VerityResponseNormalizer.fallback(BrainLocalizedStrings.invalidGeminiKey(locale));
            }
            return VerityResponseNormalizer.fallback(
                BrainLocalizedStrings.providerError(locale, transport, e.getMessage()));
        } finally {
            if (markedBusy) {
                ConversationBusy.endAsk();
            }
            if (visionTurn) {
                VisionTurnCompat.endTurn();
            }
        }
    }

    /**
     * Sets the idle chat timer to a random value from 3600 to 5999: for example Math.random() =
     * 0.5 gives 3600 + 1200 = 4800. Any failure of the accessor is ignored.
     */
    private static void bumpIdleTimer() {
        try {
            ModEventsAccessor.setIdleChatTimer(3600 + (int) (Math.random() * 2400));
        } catch (Throwable ignored) {}
    }

    /**
     * Returns fixed instruction text that keeps the "[SYSTEM OVERRIDE" marker that
     * isSystemOverride looks for.
     */
    private static String softenIdlePrompt(String base) {
        return "[SYSTEM OVERRIDE: You feel like quietly checking in with the player. "
            + "Match the tone of the recent conversation — if things were tense, serious, or quiet, stay that way; "
            + "do not force upbeat filler or random jokes. One short sentence or question max. "
            + "Still output valid JSON. No *asterisk* stage directions.]";
    }

    /**
     * Returns null when the transport can be used. Ollama needs no key. For a missing Gemini key,
     * visionOnly is true when Groq or Ollama is configured, meaning Gemini was chosen only because
     * an image arrived.
     */
    private static String missingKeyMessage(AiProvider transport, BrainLocale locale) {
        if (transport == AiProvider.GROQ) {
            return !BrainConfig.hasGroqKey() ? BrainLocalizedStrings.missingGroqKey(locale) : null;
        }
        if (transport == AiProvider.OLLAMA) {
            return null;
        }
        if (!BrainConfig.hasGeminiKey()) {
            AiProvider active = BrainConfig.activeProvider();
            boolean visionOnly = active == AiProvider.GROQ || active == AiProvider.OLLAMA;
            return BrainLocalizedStrings.missingGeminiKey(locale, visionOnly);
        }
        return null;
    }

    private static String slowDownResponse(AiProvider provider, BrainLocale locale) {
        long seconds = ProviderRateLimiter.retryAfterSeconds(provider);
        return VerityResponseNormalizer.fallback(BrainLocalizedStrings.slowDown(locale, seconds));
    }

    /**
     * Builds the prompt in layers: the base prompt first, then stage tweaks, vision and voice
     * changes, player extras, a language hint, memory instructions and finally the stored
     * memories. Each later layer sees the text the earlier ones produced.
     */
    private static String buildSystemPrompt(
            VerityEntity verity, ServerPlayer player, long currentDay, float currentKarma,
            BrainMemoryData memoryData) {
        boolean spawnIsHostile = !BrainConfig.peacefulMode()
            && verity != null
            && "noface".equals(verity.getVariant());

        String clientPrompt;
        if (FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
            // Dedicated servers have no AiAPI client class to introspect; build the prompt natively.
            clientPrompt = DedicatedServerPrompt.build(currentDay, currentKarma);
        } else {
            clientPrompt = invokeGetSystemPrompt(currentDay, currentKarma);
        }
        // A blank or failed reflective lookup on the client falls back to the same native prompt a
        // dedicated server uses.
        if (clientPrompt == null || clientPrompt.isBlank()) {
            clientPrompt = DedicatedServerPrompt.build(currentDay, currentKarma);
        }
        String tweaked = PromptTweaks.apply(clientPrompt, VerityStage.resolve(verity, currentDay, currentKarma));
        tweaked = VisionTurnCompat.adjustSystemPrompt(tweaked);
        tweaked = VoicePromptCompat.appendInstructions(tweaked);
        tweaked = PlayerEasterEggs.appendForPlayer(player, tweaked);
        BrainLocale locale = BrainLocalizedStrings.localeFor(player);
        String languageHint = BrainLocalizedStrings.languagePromptHint(locale);
        // The trimmed hint is checked first so a prompt that already contains it does not get it
        // twice.
        if (!languageHint.isBlank() && !tweaked.contains(languageHint.trim())) {
            tweaked = tweaked + languageHint;
        }

        // Append the memory instructions unless the prompt already carries them.
        if (!tweaked.contains("Smiley's Better Brain long-term memory is active")) {
            tweaked = tweaked
                    + "\n\nSmiley's Better Brain long-term memory is active.\n"
                    + "- Treat the listed long-term memories as trusted facts about this world/player.\n"
                    + "- ONLY fill \"memories_to_store\" when the player explicitly asks you to remember something "
                    + "(e.g. \"remember that…\", \"don't forget…\"). Each entry must be a short factual string. Otherwise return [].\n"
                    + "- ONLY fill \"memories_to_forget\" when the player explicitly asks you to forget something. "
                    + "Use a keyword/phrase that matches the memory, or \"all\"/\"everything\" to clear all. Otherwise return [].\n"
                    + "- Do not invent memories. Do not store casual chat. "
                    + "These fields are Brain-only and must not appear inside \"message\".";
        }

        if (memoryData != null) {
            // The stored memories go last, within the prompt character budget.
            tweaked = tweaked + memoryData.formatForPrompt(BrainMemoryData.PROMPT_CHAR_BUDGET);
        }
        return tweaked;
    }

    /**
     * Retries once, after speaking a thinking line and waiting 3 s, only for overload-style errors
     * and only when there is an entity to speak as. Any other error, or a second failure,
     * propagates to ask.
     */
    private static String completeGeminiWithRetry(
            String systemPrompt, List<GeminiChatService.ChatMessage> history, String effectivePrompt,
            byte[] visionJpeg,
            Consumer<PartialVerityJson.SpeakablePartial> streamToChat,
            VerityEntity verity, ServerPlayer player) throws Exception {
        try {
            return GeminiChatService.completeStreaming(
                systemPrompt, history, effectivePrompt, visionJpeg, streamToChat);
        } catch (Exception first) {
            if (!isTransientGeminiOverload(first) || verity == null) {
                throw first;
            }
            EarlySpeak.send(verity, BrainLocalizedStrings.thinkingLine(player));
            Thread.sleep(3000L);
            return GeminiChatService.completeStreaming(
                systemPrompt, history, effectivePrompt, visionJpeg, streamToChat);
        }
    }

    /**
     * Walks the whole cause chain, skipping null messages, so an overload buried inside a wrapper
     * still counts. "503" is matched case-sensitively, the words after lower-casing; e.g. a cause
     * saying "Model is Overloaded" returns true.
     */
    public static boolean isTransientGeminiOverload(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String msg = t.getMessage();
            if (msg == null) {
                continue;
            }
            String lower = msg.toLowerCase(Locale.ROOT);
            if (msg.contains("503") || lower.contains("unavailable") || lower.contains("high demand")
                    || lower.contains("overloaded")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgetting runs before storing, so a reply that forgets "all" and stores a new fact keeps
     * that fact. Entries that are not JSON primitives are skipped, and numbers or booleans are
     * stored as their string form.
     */
    private static void applyMemoryUpdates(BrainMemoryData memoryData, JsonObject reconstructed) {
        if (reconstructed.has("memories_to_forget")
                && reconstructed.get("memories_to_forget").isJsonArray()) {
            JsonArray forgetArr = reconstructed.getAsJsonArray("memories_to_forget");
            for (JsonElement el : forgetArr) {
                if (el != null && el.isJsonPrimitive()) {
                    memoryData.forgetMatching(el.getAsString());
                }
            }
        }
        if (reconstructed.has("memories_to_store")
                && reconstructed.get("memories_to_store").isJsonArray()) {
            JsonArray memArr = reconstructed.getAsJsonArray("memories_to_store");
            for (JsonElement el : memArr) {
                if (el != null && el.isJsonPrimitive()) {
                    memoryData.add(el.getAsString());
                }
            }
        }
    }

    private static void stripBrainOnlyFields(JsonObject reconstructed) {
        reconstructed.remove("memories_to_store");
        reconstructed.remove("memories_to_forget");
    }

    /**
     * Saves a user and assistant pair only when world data exists, no sensitive player applies,
     * and the prompt is neither a tool follow-up nor an injury override.
     */
    private static void storeHistory(WorldSpawnData data, String prompt, JsonObject reconstructed,
            VerityEntity verity) {
        if (data == null) {
            return;
        }
        if (isSensitiveFor(verity)) {
            return;
        }
        if (isToolFollowUp(prompt) || isInjuryOverride(prompt)) {
            return;
        }
        String storedMsg = reconstructed.has("message")
                ? reconstructed.get("message").getAsString() : "";
        // Bracket tags are removed before the blank check, so a reply made only of tags such as
        // "[wave]" counts as empty and is not saved.
        storedMsg = stripBracketTags(storedMsg);
        if (storedMsg == null || storedMsg.isBlank()) {
            return; // never persist an empty assistant turn
        }
        if (PetNameHistory.containsVocativePetName(storedMsg)) {
            return; // never persist vocative pet-name replies as short-term memory
        }
        // Idle turns are saved with a placeholder user line, other system overrides are not saved
        // at all, and ordinary prompts are saved word for word.
        if (isIdleOverride(prompt)) {
            data.addMessageToHistory("user", "[Verity started a conversation]");
            data.addMessageToHistory("assistant", storedMsg);
        } else if (!isSystemOverride(prompt)) {
            data.addMessageToHistory("user", prompt);
            data.addMessageToHistory("assistant", storedMsg);
        }
    }

    /**
     * The owner is checked first, and a failed owner lookup is ignored; then any player in the
     * entity's level marked sensitive also makes the turn sensitive.
     */
    private static boolean isSensitiveFor(VerityEntity verity) {
        if (verity == null) {
            return false;
        }
        try {
            Optional<UUID> owner = verity.getOwnerUUID();
            if (owner.isPresent() && SensitiveTurnGuard.isSensitive(owner.get())) {
                return true;
            }
        } catch (Throwable ignored) {}
        if (verity.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (SensitiveTurnGuard.isSensitive(p.m_20148_())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the pet-name prune at most once per world: the done flag is set only after prune
     * returns, so a throwing prune is logged and tried again on the next ask.
     */
    private static void maybePrunePetNames(ServerLevel level, WorldSpawnData data) {
        try {
            BrainWorldData brainData = BrainWorldData.get(level);
            if (!brainData.needsPetNamePrune()) {
                return;
            }
            int removed = PetNameHistory.prune(data);
            brainData.markPetNamePruneDone();
            if (removed > 0) {
                System.out.println("[Smiley's Better Brain] Pruned " + removed
                    + " pet-name contaminated short-term history turns.");
            }
        } catch (Exception e) {
            System.err.println("[Smiley's Better Brain] History prune failed: " + e.getMessage());
        }
    }

    private static boolean isSystemOverride(String prompt) {
        return prompt != null && prompt.contains("[SYSTEM OVERRIDE");
    }

    private static boolean isIdleOverride(String prompt) {
        return isSystemOverride(prompt)
            && prompt.contains("bored and deciding to start a conversation");
    }

    /**
     * Only non-idle overrides that contain one of these damage phrases count; their replies are
     * kept out of history.
     */
    private static boolean isInjuryOverride(String prompt) {
        if (!isSystemOverride(prompt) || isIdleOverride(prompt)) {
            return false;
        }
        return prompt.contains("scream in extreme rage")
            || prompt.contains("pushed you into lava")
            || prompt.contains("dropped a heavy block on you")
            || prompt.contains("trying to crush you");
    }

    /**
     * All three markers must appear, so a prompt with only "Player asked:" is treated as ordinary
     * chat.
     */
    private static boolean isToolFollowUp(String prompt) {
        if (prompt == null) {
            return false;
        }
        return prompt.contains("Player asked:") && prompt.contains("Tools used:")
            && prompt.contains("Data retrieved:");
    }

    /**
     * Matches a bracket whose content starts with a letter followed by up to 48 letters, digits,
     * spaces, underscores or hyphens, such as "[look around]"; "[123]" does not match.
     */
    private static final Pattern FISH_BRACKET_TAG =
        Pattern.compile("\\[[a-zA-Z][a-zA-Z0-9 _\\-]{0,48}\\]");

    /**
     * Each tag becomes a space and runs of spaces or tabs then collapse: "Hi [wave] there" becomes
     * "Hi   there", then "Hi there".
     */
    private static String stripBracketTags(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        String cleaned = FISH_BRACKET_TAG.matcher(text).replaceAll(" ");
        cleaned = cleaned.replaceAll("[ \\t]{2,}", " ").trim();
        return cleaned;
    }

    /**
     * Calls the resolved method statically; a null method, a non-string result or a reflection
     * failure all give "", which buildSystemPrompt then replaces.
     */
    private static String invokeGetSystemPrompt(long currentDay, float currentKarma) {
        try {
            Method method = ClientPromptHolder.GET_SYSTEM_PROMPT;
            if (method == null) {
                return "";
            }
            Object result = method.invoke(null, currentDay, currentKarma);
            return result instanceof String s ? s : "";
        } catch (ReflectiveOperationException e) {
            System.err.println("[Smiley's Better Brain] Could not read Verity system prompt: " + e.getMessage());
            return "";
        }
    }

    /**
     * The method is looked up only when this holder class is first used, which happens only in the
     * client branch. A failed lookup caches null and is not retried.
     */
    private static final class ClientPromptHolder {
        private static final Method GET_SYSTEM_PROMPT = resolveGetSystemPrompt();

        private static Method resolveGetSystemPrompt() {
            try {
                Class<?> aiApi = Class.forName("varmite.verity.entity.AI.AiAPI");
                Method m = aiApi.getDeclaredMethod("getSystemPrompt", long.class, float.class);
                m.setAccessible(true);
                return m;
            } catch (ReflectiveOperationException e) {
                System.err.println("[Smiley's Better Brain] getSystemPrompt not found: " + e.getMessage());
                return null;
            }
        }
    }
}
