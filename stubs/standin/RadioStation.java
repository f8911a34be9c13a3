/*
 * Each player that connects is served on its own daemon thread until it hangs up or close() shuts
 * the server socket; a setTitle reaches running streams at their next metadata block.
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for a radio station's stream server: an HTTP server on 127.0.0.1 that streams endless
 * silent MP3 frames (MPEG-1 Layer III, 128 kbps, 44.1 kHz) and, to a player that asks for them
 * with Icy-MetaData: 1, an ICY metadata block every icy-metaint bytes holding the StreamTitle
 * that the caller sets.
 */
public final class RadioStation implements Closeable {

    private static final int META_INT = 4096;
    private static final byte[] FRAME = new byte[417];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x64;
    }

    private final ServerSocket mServer;
    private volatile String mTitle;

    public RadioStation(String title) throws IOException {
        mTitle = title;
        mServer = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getLocalPort() + "/";
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "radio-station");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = mServer.accept();
                daemon(() -> stream(socket));
            }
        } catch (IOException closed) {
            // the station is off the air
        }
    }

    private void stream(Socket socket) {
        try (Socket player = socket) {
            BufferedReader request = new BufferedReader(
                    new InputStreamReader(player.getInputStream(), StandardCharsets.ISO_8859_1));
            boolean icy = false;
            // Only the headers are read, to spot the ICY request; the request line and its path
            // are ignored, so every path on this port gets the same stream.
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                icy |= line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
            }
            OutputStream out = player.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (icy ? "icy-metaint: " + META_INT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            int frameOffset = 0;
            while (!mServer.isClosed()) {
                for (int sent = 0; sent < META_INT; ) {
                    int length = Math.min(META_INT - sent, FRAME.length - frameOffset);
                    out.write(FRAME, frameOffset, length);
                    sent += length;
                    frameOffset = (frameOffset + length) % FRAME.length;
                }
                if (icy) {
                    out.write(metadataBlock());
                }
                out.flush();
                Thread.sleep(100); // about twice as fast as the stream plays
            }
        } catch (IOException | InterruptedException hungUp) {
            // the player closed the stream
        }
    }

    private byte[] metadataBlock() {
        byte[] text = ("StreamTitle='" + mTitle + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }
}
