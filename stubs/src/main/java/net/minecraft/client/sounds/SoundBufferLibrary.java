// Stand-in for Minecraft's SoundBufferLibrary: opens sound files from the game's assets (the class
// path's assets/<namespace>/<path>) as audio streams. The stand-in reads WAV files, since it has no
// Ogg decoder.
package net.minecraft.client.sounds;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.resources.ResourceLocation;

public class SoundBufferLibrary {
    /** The stream of the sound file {@code file} ("ns:sounds/name.wav"), or a failed future. */
    public CompletableFuture<AudioStream> getStream(ResourceLocation file, boolean looping) {
        String resource = "assets/" + file.m_135827_() + "/" + file.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
        if (in == null) in = SoundBufferLibrary.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) return CompletableFuture.failedFuture(new FileNotFoundException(resource));
        try {
            AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
            return CompletableFuture.completedFuture(new AudioStream() {
                @Override
                public AudioFormat m_6206_() {
                    return audio.getFormat();
                }

                @Override
                public ByteBuffer m_7118_(int size) throws IOException {
                    byte[] bytes = audio.readNBytes(size);
                    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                    buffer.put(bytes).flip();
                    return buffer;
                }

                @Override
                public void close() throws IOException {
                    audio.close();
                }
            });
        } catch (Exception e) {
            try {
                in.close();
            } catch (IOException ignored) {
                // already failing
            }
            return CompletableFuture.failedFuture(e);
        }
    }
}
