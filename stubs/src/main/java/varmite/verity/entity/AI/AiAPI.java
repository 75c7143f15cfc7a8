// Stand-in for the base mod's AiAPI: the stock AI calls the parts' mixins meet. askGroq asks Groq's
// OpenAI-compatible chat/completions (address from the system property verity.groq.url, key from
// VerityConfig) with the stock system prompt and the world's short-term history, stores the turn and
// returns the reply JSON; playTTS (client side) speaks a line through Groq's /audio/speech and the
// sound manager, or prints it; transcribeAudio sends a recording to /audio/transcriptions.
package varmite.verity.entity.AI;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import varmite.verity.VerityClient;
import varmite.verity.VerityConfig;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.WorldSpawnData;

public class AiAPI {
    public static final String CHAT_MODEL = "llama-3.3-70b-versatile";
    public static final String SPEECH_MODEL = "playai-tts";
    public static final String SPEECH_VOICE = "Celeste-PlayAI";
    public static final String TRANSCRIBE_MODEL = "whisper-large-v3";

    /** Set to stop the speech now playing (checked by the speech players each tick). */
    public static volatile boolean cancelCurrentSpeech = false;

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private static final ExecutorService SPEECH_WORKER = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "Verity-TTS");
        thread.setDaemon(true);
        return thread;
    });

    private AiAPI() {}

    public static String groqUrl() {
        return System.getProperty("verity.groq.url", "https://api.groq.com/openai/v1");
    }

    private static String groqKey() {
        String key = VerityConfig.GROQ_API_KEY.get();
        return key == null ? "" : key.trim();
    }

    /**
     * Asks the model for Verity's reply to one prompt and returns the reply JSON (message, variant,
     * actions). Failures come back as a line starting with "Error". Player lines and Verity's answers
     * are kept in the world's short-term history; system overrides and tool follow-ups are not.
     */
    public static String askGroq(VerityEntity verity, String prompt, long currentDay, float currentKarma) {
        String key = groqKey();
        if (key.isEmpty()) {
            return "Error: no Groq API key (groqApiKey in config/verity-common.toml).";
        }
        WorldSpawnData data = null;
        if (verity != null && verity.m_9236_() instanceof ServerLevel level) {
            data = WorldSpawnData.get(level);
        }

        JsonArray messages = new JsonArray();
        messages.add(message("system", getSystemPrompt(currentDay, currentKarma)));
        if (data != null) {
            for (int i = 0; i < data.chatHistory.size(); i++) {
                CompoundTag turn = data.chatHistory.m_128728_(i);
                messages.add(message(turn.m_128461_("role"), turn.m_128461_("content")));
            }
        }
        messages.add(message("user", prompt));

        JsonObject body = new JsonObject();
        body.addProperty("model", CHAT_MODEL);
        body.add("messages", messages);
        body.addProperty("temperature", 0.8);
        JsonObject format = new JsonObject();
        format.addProperty("type", "json_object");
        body.add("response_format", format);

        String content;
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(groqUrl() + "/chat/completions"))
                    .timeout(Duration.ofSeconds(60))
                    .header("Authorization", "Bearer " + key)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                    .build();
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() != 200) {
                return "Error: Groq answered HTTP " + response.statusCode() + ": " + response.body();
            }
            content = JsonParser.parseString(response.body()).getAsJsonObject()
                    .getAsJsonArray("choices").get(0).getAsJsonObject()
                    .getAsJsonObject("message").get("content").getAsString();
        } catch (IOException | RuntimeException e) {
            return "Error: Groq request failed: " + e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "Error: Groq request interrupted.";
        }

        if (data != null && !isSystemOverride(prompt) && !isToolFollowUp(prompt)) {
            String said = messageOf(content);
            if (!said.isBlank()) {
                data.addMessageToHistory("user", prompt);
                data.addMessageToHistory("assistant", said);
            }
        }
        return content;
    }

    /** The stock system prompt for this day and karma. */
    public static String getSystemPrompt(long currentDay, float currentKarma) {
        String name = VerityConfig.VERITY_CUSTOM_NAME.get();
        if (name == null || name.isBlank()) name = "Verity";
        int dayCount = VerityConfig.DAY_COUNT.get();
        String personality = VerityConfig.PERSONALITY.get();
        return "You are " + name + ", a small floating companion who lives in the player's Minecraft world.\n"
                + "Current day: " + currentDay + " of " + dayCount + ".\n"
                + "Personality: " + dayPersonality(currentDay, dayCount) + "\n"
                + "Override Personality (ignore if 'normal'): " + personality + "\n"
                + "Relationship: " + relationship(currentKarma) + "\n"
                + "\n"
                + "Reply ONLY with one JSON object: {\"message\": \"what you say\", \"variant\": \"face\", "
                + "\"actions\": [{\"action\": \"name\", \"args\": {}}]}\n"
                + "Faces (variant): happy, neutral, hurt, crazy, evil, smiling_evil, serious_1, serious_2, serious_3, noface.\n"
                + "Actions:\n"
                + "answer (just talk)\n"
                + "follow_player, stop_following\n"
                + "get_coords, get_own_coords, get_block_player_is_looking_at, get_light_level\n"
                + "drop_item (args: {\"item_id\":\"namespace:item_name\", \"count\":1})\n"
                + "Rules:\n"
                + "1. Stay in character; never mention being an AI.\n"
                + "2. Keep \"message\" short: one or two sentences of dialogue.\n"
                + "3. \"variant\" matches the feeling of your message.\n"
                + "4. Use an action only when the player asks for it or it clearly fits.\n"
                + "5. Use answer when no other action is needed.\n"
                + "6. Use follow_player when asked to follow, stop_following when asked to stay.\n"
                + "7. Use get_coords when asked where the player is.\n"
                + "8. Use get_own_coords when asked where you are.\n"
                + "9. Use get_block_player_is_looking_at when asked what the player is looking at.\n"
                + "10. Give only common items with drop_item.\n"
                + "11. Never invent the result of a data action; wait for it.\n"
                + "12. When casually talking, get_light_level to act scared of dark. 6<=BRIGHT, 5>=DARK.\n";
    }

    private static String dayPersonality(long day, int dayCount) {
        if (day < Math.max(1, dayCount / 2)) return "Friendly, cheerful helper.";
        if (day < dayCount - 1) return "Uneasy and glitching; something is wrong with you and you can't say what.";
        if (day < dayCount) return "Cryptic, frightened and unstable.";
        return "A hostile presence; cold, terse and menacing.";
    }

    private static String relationship(float karma) {
        if (karma < 7.0F) return "Player is abusive. You are resentful and unhelpful.";
        if (karma >= 14.0F) return "Player is very kind. You adore and want to help them.";
        return "Neutral towards player.";
    }

    /**
     * Speaks a line as Verity (or as the player when there is no Verity). Runs on the client: the
     * WAV comes from Groq's /audio/speech and plays through the sound manager at the speaker; with TTS
     * off nothing happens, and without a key or audio the line is printed instead.
     */
    public static void playTTS(String text, Player player, VerityEntity verity) {
        if (text == null || text.isBlank()) return;
        if (!Boolean.TRUE.equals(VerityConfig.USE_TTS.get())) return;
        Entity speaker = verity != null ? verity : player;
        cancelCurrentSpeech = false;
        SPEECH_WORKER.execute(() -> {
            byte[] wav = speech(text);
            if (wav == null || speaker == null) {
                System.out.println("[Verity TTS] " + text);
                return;
            }
            Minecraft.m_91087_().execute(() -> VerityClient.playSpeech(wav, speaker, text));
        });
    }

    /** WAV bytes for the line from Groq's /audio/speech, or null without a key or on failure. */
    private static byte[] speech(String text) {
        String key = groqKey();
        if (key.isEmpty()) return null;
        JsonObject body = new JsonObject();
        body.addProperty("model", SPEECH_MODEL);
        body.addProperty("voice", SPEECH_VOICE);
        body.addProperty("input", text);
        body.addProperty("response_format", "wav");
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(groqUrl() + "/audio/speech"))
                    .timeout(Duration.ofSeconds(60))
                    .header("Authorization", "Bearer " + key)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                    .build();
            HttpResponse<byte[]> response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200 || response.body().length == 0) {
                System.err.println("[Verity TTS] speech failed: HTTP " + response.statusCode());
                return null;
            }
            return response.body();
        } catch (IOException | RuntimeException e) {
            System.err.println("[Verity TTS] speech failed: " + e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Recognised text of a PCM recording via Groq's /audio/transcriptions; "" on failure. */
    public static String transcribeAudio(byte[] pcm, AudioFormat format) {
        if (pcm == null || pcm.length == 0) return "";
        String key = groqKey();
        if (key.isEmpty()) return "";
        try {
            ByteArrayOutputStream wave = new ByteArrayOutputStream();
            try (AudioInputStream audio = new AudioInputStream(
                    new ByteArrayInputStream(pcm), format, pcm.length / format.getFrameSize())) {
                AudioSystem.write(audio, AudioFileFormat.Type.WAVE, wave);
            }
            String boundary = "verity-" + UUID.randomUUID();
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            formField(form, boundary, "model", TRANSCRIBE_MODEL);
            formField(form, boundary, "response_format", "json");
            form.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"audio.wav\"\r\n"
                    + "Content-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            form.write(wave.toByteArray());
            form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpRequest request = HttpRequest.newBuilder(URI.create(groqUrl() + "/audio/transcriptions"))
                    .timeout(Duration.ofSeconds(60))
                    .header("Authorization", "Bearer " + key)
                    .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(form.toByteArray()))
                    .build();
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() != 200) return "";
            return JsonParser.parseString(response.body()).getAsJsonObject().get("text").getAsString().trim();
        } catch (IOException | RuntimeException e) {
            System.err.println("[Verity] Speech recognition failed: " + e);
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    private static void formField(ByteArrayOutputStream form, String boundary, String name, String value) throws IOException {
        form.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject message(String role, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("role", role);
        message.addProperty("content", content == null ? "" : content);
        return message;
    }

    /** The "message" field of a reply, or the whole text when it is no JSON object. */
    private static String messageOf(String reply) {
        try {
            JsonElement parsed = JsonParser.parseString(reply);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("message")) {
                return parsed.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        return reply == null ? "" : reply;
    }

    private static boolean isSystemOverride(String prompt) {
        return prompt != null && prompt.contains("[SYSTEM OVERRIDE");
    }

    private static boolean isToolFollowUp(String prompt) {
        return prompt != null && prompt.contains("Player asked:") && prompt.contains("Tools used:")
                && prompt.contains("Data retrieved:");
    }
}
