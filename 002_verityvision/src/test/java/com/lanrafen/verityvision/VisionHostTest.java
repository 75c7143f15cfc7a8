/*
 * Exercises the vision mod on one booted host through key presses, chat and the config screen,
 * checking chat lines, sounds, saved files and the HTTP requests the host records. When the Brain
 * is enabled with a key, a capture rides in the Brain's own request; otherwise a separate Gemini
 * call describes it and that text goes to the chat model. The tests share the host and the client
 * capture store, and each sets the config values it relies on.
 */
package com.lanrafen.verityvision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.verityvision.client.CaptureStore;
import com.lanrafen.verityvision.compat.BrainCompat;
import com.lanrafen.verityvision.config.VisionConfig;

import host.Host;
import host.standin.StandInServer.Request;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.ListTag;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import varmite.verity.VerityConfig;
import varmite.verity.event.WorldSpawnData;

class VisionHostTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        // Configs and world from earlier runs are deleted before boot, so every run starts from
        // defaults.
        for (String dir : new String[] {"config", "world"}) {
            if (Files.exists(Path.of(dir))) {
                try (Stream<Path> walk = Files.walk(Path.of(dir))) {
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        host = Host.boot(Path.of(""));
    }

    // saved too, so the host's re-read of a changed file brings back the same value
    static <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
        value.set(to);
        value.save();
    }

    // 30 s, below the server's 45 s wait for a description, so a lost result packet fails
    static String await(String text) {
        String line = host.waitFor(l -> l.contains(text), Duration.ofSeconds(30));
        assertNotNull(line, "no line with: " + text);
        return line;
    }

    static List<Request> sentSince(int from) {
        // Callers note the request count before acting, so this returns only requests made after
        // that point, as a view over the host's list.
        List<Request> all = host.standIn().requests();
        return all.subList(from, all.size());
    }

    @Test
    void keysSaveAndDropTheCapture() {
        set(VisionConfig.API_KEY, "");
        set(BrainConfig.API_KEY, "");
        host.word(":key G");
        await("Capture saved.");
        // The newest shutter sound line names a .wav path after "-> "; that file must exist in the
        // run folder.
        String sound = host.lines().stream().filter(l -> l.startsWith("[sound] verity_vision:shutter")).reduce((a, b) -> b).orElseThrow();
        assertTrue(Files.exists(host.runDir().resolve(sound.substring(sound.indexOf("-> ") + 3, sound.indexOf(".wav") + 4))));
        // A blank message gets a prompt for text to go with the capture.
        host.chat(" ");
        await("Type a message to send with your capture.");
        host.chat("hello");
        // With both keys empty the capture cannot be sent, and it stays pending for a later try.
        await("needs a Gemini API key (or");
        assertTrue(CaptureStore.hasCapture());
        host.word(":key H");
        await("Capture deleted.");
        host.tick();
        host.word(":key H");
        await("No capture to delete.");
    }

    @Test
    void captureRidesWithChatThroughTheBrain() {
        set(BrainConfig.ENABLED, true);
        set(BrainConfig.API_KEY, "brain-key");
        set(VisionConfig.API_KEY, "");
        // An enabled Brain with its own key turns on the multimodal path even with no vision key.
        assertTrue(BrainCompat.isMultimodalVisionEnabled());
        host.word(":key G");
        await("Capture saved.");
        int from = host.standIn().requests().size();
        host.chat("what is this place?");
        String reply = await("<Verity> You said \"what is this place?\"");
        // The reply quotes the message and the picture's pixel size, showing the image reached the
        // Brain's request.
        assertTrue(reply.matches(".*<Verity> You said \"what is this place\\?\"\\. I see a \\d+x\\d+ picture\\."), reply);
        List<Request> sent = sentSince(from);
        assertTrue(sent.stream().anyMatch(r -> "brain-key".equals(r.header("x-goog-api-key")) && r.body().contains("image/jpeg")));
        // The vision system instructions belong only to the describe path and must not appear
        // here.
        assertTrue(sent.stream().noneMatch(r -> r.body().contains(VisionConfig.DEFAULT_SYSTEM_INSTRUCTIONS)));
    }

    @Test
    void captureIsDescribedByVisionWhenTheBrainIsOff() {
        set(BrainConfig.ENABLED, false);
        set(VisionConfig.API_KEY, "vision-key");
        set(VerityConfig.GROQ_API_KEY, "groq-key");
        host.word(":key G");
        await("Capture saved.");
        int from = host.standIn().requests().size();
        host.chat("what do you see?");
        // The echoed reply starts with the default vision prompt, so the chat model's user turn
        // led with it.
        await("<Verity> You said \"" + VisionConfig.DEFAULT_VISION_PROMPT);
        List<Request> sent = sentSince(from);
        assertTrue(sent.stream().anyMatch(r -> "vision-key".equals(r.header("x-goog-api-key"))
                && r.body().contains("image/jpeg") && r.body().contains(VisionConfig.DEFAULT_SYSTEM_INSTRUCTIONS)));
        // The first chat/completions request is the chat model's turn; its messages hold the
        // system prompt first and the player's turn last.
        JsonArray messages = sent.stream().filter(r -> r.path().endsWith("/chat/completions")).findFirst().map(r ->
                JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("messages")).orElseThrow();
        String system = messages.get(0).getAsJsonObject().get("content").getAsString();
        String user = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
        // The system prompt must not offer the block-look tool and must say Verity has no built-in
        // sight, since the description arrives as text.
        assertFalse(system.contains("get_block_player_is_looking_at"));
        assertTrue(system.contains("You do NOT have a built-in ability"));
        // The user turn is the vision prompt, a blank line, the description under "What you
        // currently see:", a blank line and the typed message.
        assertTrue(user.matches("(?s)" + VisionConfig.DEFAULT_VISION_PROMPT + "\n\nWhat you currently see:\n"
                + "You said \"what do you see\\?\"\\. I see a \\d+x\\d+ picture\\.\n\nPlayer message: what do you see\\?"), user);
        ListTag history = WorldSpawnData.get(host.level()).chatHistory;
        assertEquals("what do you see?", history.m_128728_(history.size() - 2).m_128461_("content"));
        // History keeps the message as typed, and the description block is never stored.
        assertTrue(history.stream().noneMatch(t -> t.toString().contains("What you currently see:")));

        set(VisionConfig.API_KEY, "bad-key");
        host.word(":key G");
        await("Capture saved.");
        host.chat("and now?");
        // A rejected vision key shows the failure with its HTTP status, and Verity still answers
        // the plain message.
        assertTrue(await("Verity Vision failed:").contains("Gemini HTTP 400"));
        await("<Verity> You said \"and now?\".");
    }

    @Test
    void configScreenSavesTheClientFile() throws Exception {
        host.word(":config verity_vision");
        await("[Vision AI]");
        host.word(":set 2 typed-key");
        host.word(":click Save");
        // Saving writes the typed key into the client toml under apiKey.
        assertTrue(Files.readString(host.runDir().resolve("config/verity_vision-client.toml")).contains("apiKey = \"typed-key\""));
    }
}
