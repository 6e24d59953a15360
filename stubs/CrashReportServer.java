/*
 * Stand-in for the crash-report server that CrashReportHandler posts to
 * (https://crash-reports.example:8888/app/stacktrace), which can't be had here. It listens on port
 * 8888 of this machine over HTTPS, prints each field of every report form that it gets and answers 200.
 * Its certificate comes from the keystore named by its arguments, made for instance with:
 * keytool -genkeypair -keystore crash-reports.p12 -storepass changeit -keyalg RSA
 *     -dname CN=crash-reports.example -ext SAN=dns:crash-reports.example
 * Start it with: java stubs/CrashReportServer.java crash-reports.p12 changeit
 * The app trusts it with -Djavax.net.ssl.trustStore=crash-reports.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * The hosts file beside it points crash-reports.example at this machine (-Djdk.net.hosts.file).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CrashReportServer {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(args[0]), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app/stacktrace", CrashReportServer::report);
        server.start();
        System.out.println("Crash-report stand-in listening on https://127.0.0.1:8888");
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
