// The host's record of what was printed: standard output and standard error are passed through as they are,
// and every complete line either one prints is kept, so that tests can wait for a line.
package host;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Output {
    private static Output installed;

    private final List<String> lines = new ArrayList<>();

    private Output() {
    }

    /** Wraps System.out and System.err once per process; later calls return the same record. */
    public static synchronized Output install() {
        if (installed == null) {
            Output output = new Output();
            System.setOut(output.tee(System.out));
            System.setErr(output.tee(System.err));
            installed = output;
        }
        return installed;
    }

    /** Every line printed so far, oldest first. */
    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    /** How many lines were printed so far (a mark for {@link #waitFor}). */
    public synchronized int size() {
        return lines.size();
    }

    /**
     * The first line printed at or after index {@code from} that matches, waiting up to {@code timeout} while
     * {@code whileWaiting} runs between looks (the host ticks there); null when none came.
     */
    public String waitFor(int from, Predicate<String> match, Duration timeout, Runnable whileWaiting) {
        long end = System.nanoTime() + timeout.toNanos();
        int next = from;
        while (true) {
            List<String> now = lines();
            for (; next < now.size(); next++) {
                if (match.test(now.get(next))) {
                    return now.get(next);
                }
            }
            if (System.nanoTime() >= end) {
                return null;
            }
            whileWaiting.run();
        }
    }

    private synchronized void add(String line) {
        lines.add(line);
    }

    private PrintStream tee(PrintStream original) {
        return new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                original.write(b);
                if (b == '\n') {
                    flushLine();
                } else {
                    pending.write(b);
                }
            }

            @Override
            public synchronized void write(byte[] bytes, int off, int len) {
                original.write(bytes, off, len);
                for (int i = off; i < off + len; i++) {
                    if (bytes[i] == '\n') {
                        flushLine();
                    } else {
                        pending.write(bytes[i]);
                    }
                }
            }

            @Override
            public void flush() {
                original.flush();
            }

            private void flushLine() {
                String line = pending.toString(StandardCharsets.UTF_8);
                pending.reset();
                add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
            }
        }, true, StandardCharsets.UTF_8);
    }
}
