/*
 * Accepts one connection on a system-chosen loopback port in a background thread. It reads the
 * request head up to the first blank line, then as many body bytes as its Content-Length header
 * states, stores that text and writes the fixed answer back. A test points its client at view(),
 * then calls request(), which joins the thread before returning the stored text.
 */
package app.net.endpoint;

import app.net.endpoint.connection.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper: serves one HTTP exchange on a free loopback port, records the request, sends the given answer. */
public class OneShotServer implements AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, and a backlog of 1 suffices because only one
     * connection is ever accepted.
     */
    private final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final Thread thread;
    /**
     * Volatile because the server thread writes it and the test thread reads it after the join.
     */
    private volatile String request;

    public OneShotServer(String answer) throws IOException {
        this.thread = new Thread(() -> {
            try (Socket s = this.socket.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                // Bytes are read one at a time and cast straight to char, so the head is treated
                // as single-byte text; the loop stops at the blank line so no body byte is
                // consumed here.
                for (int c = in.read(); c >= 0; c = in.read()) {
                    head.append((char) c);
                    if (head.toString().endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                Matcher length = Pattern.compile("Content-Length: (\\d+)").matcher(head);
                // With no Content-Length header zero body bytes are read; with "Content-Length: 5"
                // exactly five are read, even if more follow.
                byte[] body = in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0);
                this.request = head + new String(body, StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(answer.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // On failure the exception text takes the place of the request, so a failing
                // assertion prints it.
                this.request = e.toString();
            }
        });
        this.thread.start();
    }

    public EndpointView view() {
        return new EndpointView("127.0.0.1", null, this.socket.getLocalPort(), ConnectionType.fromName("http"));
    }

    public String request() throws InterruptedException {
        // Waits at most five seconds, then returns whatever is stored, which is still null if
        // nothing was recorded by then.
        this.thread.join(5000);
        return this.request;
    }

    public void close() throws IOException {
        this.socket.close();
    }
}
