/*
 * Stand-in for the crash-report server that CrashReportHandler posts to
 * (http://crash-reports.example:8888/app/stacktrace), which can't be had here. It listens on port
 * 8888 of this machine, prints each field of every report form that it gets and answers 200.
 * Start it with: java stubs/CrashReportServer.java
 * The hosts file beside it points crash-reports.example at this machine (-Djdk.net.hosts.file).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CrashReportServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        server.createContext("/app/stacktrace", CrashReportServer::report);
        server.start();
        System.out.println("Crash-report stand-in listening on 127.0.0.1:8888");
    }

    private static void report(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("Crash report:");
        for (String field : form.split("&")) {
            String[] nameValue = field.split("=", 2);
            System.out.println(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8) + ": "
                    + (nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : ""));
        }
        byte[] answer = "report received".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }
}
