/*
 * Watches a growing streamed reply and produces a single SpeakablePartial once both the variant
 * and the message string fields have been read completely. Each field is captured the first time
 * it parses and is then kept, and speakableEmitted makes every later call return empty. Because
 * this state is never reset, each stream needs its own instance.
 */
package com.lanrafen.veritybrain.gemini;

import java.util.Optional;

/**
 * Observes streamed JSON and emits once {@code variant} and {@code message} are both complete,
 * without waiting for the rest of the object.
 */
public final class PartialChatResponseJson {
    private String variant;
    private boolean variantClosed;
    private String message;
    private boolean messageClosed;
    private boolean speakableEmitted;

    public Optional<PartialVerityJson.SpeakablePartial> observe(String accumulated) {
        if (speakableEmitted || accumulated == null || accumulated.isEmpty()) {
            return Optional.empty();
        }

        if (!variantClosed) {
            Optional<String> parsedVariant = PartialVerityJson.extractJsonStringField(accumulated, "variant");
            if (parsedVariant.isPresent()) {
                variant = parsedVariant.get();
                variantClosed = true;
            }
        }

        if (!messageClosed) {
            Optional<String> parsedMessage = PartialVerityJson.extractJsonStringField(accumulated, "message");
            if (parsedMessage.isPresent()) {
                message = parsedMessage.get();
                messageClosed = true;
            }
        }

        if (!variantClosed || !messageClosed) {
            return Optional.empty();
        }

        // A blank message never sets speakableEmitted, but because messageClosed stays true it is
        // never parsed again, so this instance emits nothing for the rest of the stream.
        if (message == null || message.isBlank()) {
            return Optional.empty();
        }

        speakableEmitted = true;
        return Optional.of(new PartialVerityJson.SpeakablePartial(
            message,
            variant == null ? "neutral" : variant
        ));
    }
}
