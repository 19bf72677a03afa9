/* Stand-in server (see StandInServer): the https proxy of every run (https.proxyHost/Port in surefire's argLine), so the outside https
 * hosts that the code names (the 100D member service, Facebook's Graph API) answer from the stand-in routes. It takes a CONNECT for any
 * host, answers 200, serves TLS itself with the certificate in stubs/standin/standin.p12 (made with the JDK's keytool for those hosts)
 * and pipes the request inside to StandInServer, so one set of routes answers http and https. Runs trust that certificate through
 * javax.net.ssl.trustStore and its password in the same argLine; the tunnel loads its key from the same file. */
package standin;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

final class HttpsTunnel {
    /** The https proxy port in surefire's argLine. */
    static final int PORT = 18443;

    private HttpsTunnel() {
    }

    static void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        daemon("https-tunnel", () -> {
            while (true) {
                Socket client = server.accept();
                daemon("https-tunnel-connection", () -> tunnel(client, tls));
            }
        });
    }

    /** Reads the CONNECT header, answers 200, then serves TLS on the socket and pipes it both ways to StandInServer. */
    private static void tunnel(Socket client, SSLContext tls) throws IOException {
        try (Socket plain = client) {
            if (!header(plain.getInputStream()).startsWith("CONNECT ")) {
                plain.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // The CONNECT target is never read: every host and port ends at StandInServer. A
            // standard CONNECT proxy opens a tunnel to the named host and only relays the bytes,
            // where this one ends TLS itself.
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), true);
                 Socket inner = new Socket(InetAddress.getLoopbackAddress(), StandInServer.PORT)) {
                secure.setUseClientMode(false);
                daemon("https-tunnel-pipe", () -> {
                    pipe(secure.getInputStream(), inner.getOutputStream());
                    inner.shutdownOutput();
                });
                pipe(inner.getInputStream(), secure.getOutputStream());
            }
        }
    }

    /** The request line and headers, up to the empty line, read byte by byte so that nothing after them is taken. */
    private static String header(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
            if (out.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return out.toString("ISO-8859-1");
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(String name, Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the connection ended; the client sees it closed
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }
}
