// Stand-in for the extension's server and the payment service (neither can be reached here): a small HTTP
// server on 127.0.0.1 that serves the verification file and a payment page. Like any billing stand-in it
// answers unpaid; only a test's own call to markPaid makes the page show the receipt and the amount paid.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PaymentService implements AutoCloseable {
    /** The receipt text that the verification file holds between its markers. */
    public static final String RECEIPT = "Payment received by the merchant";

    private final HttpServer server;
    private volatile Integer paidAmount;

    /** Starts the server on a free port of 127.0.0.1. */
    public PaymentService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ptm.json", exchange -> send(exchange, "start " + RECEIPT + " end"));
        server.createContext("/pay", exchange -> send(exchange, page()));
        server.start();
    }

    public String verificationUrl() {
        return base() + "/ptm.json";
    }

    public String pageUrl() {
        return base() + "/pay";
    }

    /** A test's own call: a payment of this amount has been made. */
    public void markPaid(int amount) {
        paidAmount = amount;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String page() {
        Integer paid = paidAmount;
        String body = paid == null
                ? "<h1>Pay the merchant</h1><p>Waiting for your payment</p>"
                : "<h1>" + RECEIPT + "</h1><p>Amount paid: \u20b9" + paid + "</p>";
        return "<html><body>" + body + "</body></html>";
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
