/*
 * Plays the GNSS module on a pair of raw pseudo-terminals that socat links in a temp directory.
 * The code under test opens path, and this class opens the other end with jSerialComm to write and
 * read what the module would. The constructor waits for both links before opening, close closes
 * that port and kills socat, and await is the polling helper every test shares.
 */
package com.weldazo;

import static org.junit.Assert.assertTrue;

import com.fazecast.jSerialComm.SerialPort;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

/**
 * The GNSS module, played on a socat pseudo-terminal pair: the library opens {@link #path}, the
 * test writes and reads the module's end.
 */
final class ModulePty implements AutoCloseable {
    /** Longer than the UDP receiver's 5 s receive timeout, so a closed receiver can end. */
    static final long TIMEOUT_MS = 10000;

    final String path;
    private final Process socat;
    private final SerialPort module;

    ModulePty() throws Exception {
        File dir = Files.createTempDirectory("gnss-pty").toFile();
        path = new File(dir, "gnss").getPath();
        String modulePath = new File(dir, "module").getPath();
        // raw,echo=0 passes bytes unchanged and does not echo them back, so the code under test
        // receives only what send writes. inheritIO shows socat's errors in the test output.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path, "pty,raw,echo=0,link=" + modulePath)
                .inheritIO().start();
        // socat creates the links asynchronously, so opening the port before they exist would
        // fail.
        await(() -> new File(path).exists() && new File(modulePath).exists());
        module = SerialPort.getCommPort(modulePath);
        // Semi-blocking reads wait up to 10 s for each chunk, so receive ends early only when data
        // stops.
        module.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, (int) TIMEOUT_MS, 0);
        assertTrue(module.openPort());
    }

    void send(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        module.writeBytes(bytes, bytes.length);
    }

    String receive(int length) {
        byte[] buffer = new byte[length];
        int total = 0;
        int read;
        // Each readBytes call fills from offset total onward. The loop stops once length bytes
        // have arrived, or when a read returns 0 on timeout or a negative value on error, and it
        // returns what it has. For example, 13 bytes arriving as 8 and then 5 take two passes.
        while (total < length && (read = module.readBytes(buffer, length - total, total)) > 0) {
            total += read;
        }
        return new String(buffer, 0, total, StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() {
        module.closePort();
        socat.destroy();
    }

    /** Waits until the condition holds, and fails the test when it does not within the timeout. */
    static void await(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.get()) {
            // The condition is polled every 20 ms, and the test fails with "timed out" once 10 s
            // have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
