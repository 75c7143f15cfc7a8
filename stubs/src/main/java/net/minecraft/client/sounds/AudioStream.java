// Stand-in for Minecraft's AudioStream: decoded audio handed to the sound engine piece by piece.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface AudioStream extends Closeable {
    /** getFormat */
    AudioFormat m_6206_();

    /** read: up to {@code size} bytes of samples; an empty buffer at the end. */
    ByteBuffer m_7118_(int size) throws IOException;
}
