// Stand-in for the outside services: speech and speech recognition (Groq's and OpenRouter's
// /audio/speech and /audio/transcriptions, and the gateway's). Speech is real where Debian's
// espeak-ng is on the PATH (Russian voice for Cyrillic text, else English); without it the WAV is
// a quiet tone whose length follows the text. Recognition cannot hear: it reads the WAV header and
// answers with the length of the recording.
package host.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Audio {
    private static final int RATE = 22_050;
    private static final Path ESPEAK = findOnPath("espeak-ng");

    private Audio() {}

    /** A mono 16-bit PCM WAV speaking the text. */
    static byte[] speech(String text) {
        if (ESPEAK != null) {
            try {
                byte[] spoken = espeak(text);
                if (spoken.length > 44) return spoken;
            } catch (IOException e) {
                System.err.println("[stand-in] espeak-ng failed, answering with a tone: " + e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return tone(text);
    }

    private static byte[] espeak(String text) throws IOException, InterruptedException {
        boolean cyrillic = text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.CYRILLIC);
        Path out = Files.createTempFile("standin-speech", ".wav");
        try {
            // The text goes through stdin, so a line starting with "-" is not read as an option.
            Process process = new ProcessBuilder(ESPEAK.toString(), "-v", cyrillic ? "ru" : "en",
                "-w", out.toString(), "--stdin")
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("espeak-ng timed out");
            }
            if (process.exitValue() != 0) throw new IOException("espeak-ng exit " + process.exitValue());
            return Files.readAllBytes(out);
        } finally {
            Files.deleteIfExists(out);
        }
    }

    /** 60 ms of a quiet 440 Hz tone per character, from 0.3 s up to 20 s. */
    static byte[] tone(String text) {
        double seconds = Math.max(0.3, Math.min(20.0, text.length() * 0.06));
        int samples = (int) (seconds * RATE);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
            .put("WAVE".getBytes(StandardCharsets.US_ASCII))
            .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
            .putShort((short) 2).putShort((short) 16)
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (1_000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        return wav.array();
    }

    /** "voice line of 1.4 s": the recording's length read from its WAV header. */
    static String transcript(byte[] wav) {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || !ascii(wav, 0).equals("RIFF") || !ascii(wav, 8).equals("WAVE")) {
            throw new IllegalArgumentException("not a WAV file");
        }
        int channels = 0, rate = 0, bits = 0;
        long data = -1;
        for (int at = 12; at + 8 <= wav.length; ) {
            String id = ascii(wav, at);
            long size = Integer.toUnsignedLong(b.getInt(at + 4));
            if (id.equals("fmt ") && at + 24 <= wav.length) {
                channels = b.getShort(at + 10);
                rate = b.getInt(at + 12);
                bits = b.getShort(at + 22);
            } else if (id.equals("data")) {
                // An unknown length (streamed WAV) means the rest of the file.
                data = Math.min(size, wav.length - at - 8);
                break;
            }
            at += 8 + size + (size & 1);
        }
        if (data < 0 || channels <= 0 || rate <= 0 || bits <= 0) throw new IllegalArgumentException("WAV without fmt or data");
        double seconds = data / ((double) rate * channels * (bits / 8));
        return String.format(Locale.ROOT, "voice line of %.1f s", seconds);
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> formParts(String contentType, byte[] body) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            Matcher name = Pattern.compile("(?i)(?<![\\w])name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String ascii(byte[] bytes, int at) {
        return new String(bytes, at, Math.min(4, bytes.length - at), StandardCharsets.US_ASCII);
    }

    private static Path findOnPath(String program) {
        String path = System.getenv("PATH");
        if (path == null) return null;
        for (String dir : path.split(File.pathSeparator)) {
            Path candidate = Path.of(dir, program);
            if (Files.isExecutable(candidate)) return candidate;
        }
        return null;
    }
}
