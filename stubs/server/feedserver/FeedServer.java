/*
 * Stand-in for the app's feed server. It serves each feed from a file of the data folder it is
 * given (GET /news.json reads DATA/news.json; "{server}" in a .json file becomes this server's
 * address) and keeps the body of every POST (the crash reports to /errorlog, the push
 * registrations to /device) as one line of RECEIVED/errorlog.jsonl or RECEIVED/device.jsonl.
 *
 * Run: java stubs/server/feedserver/FeedServer.java PORT DATA RECEIVED
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FeedServer {

    private final HttpServer mServer;
    private final Path mData;
    private final Path mReceived;

    public FeedServer(int port, Path data, Path received) throws IOException {
        mData = data;
        mReceived = received;
        Files.createDirectories(received);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName() + "";
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] line = (new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    .replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8);
            Files.write(mReceived.resolve(name + ".jsonl"), line,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else if (Files.isRegularFile(mData.resolve(name))) {
            body = Files.readAllBytes(mData.resolve(name));
            if (name.endsWith(".json"))
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", getAddress())
                        .getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Feed server at " + server.getAddress() + " serving " + args[1]);
    }
}
