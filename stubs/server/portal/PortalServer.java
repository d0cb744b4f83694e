/*
 * Stand-in for the donor portal's JSON API (AppConstants.MAIN_URL), which can't be had here. It
 * answers the four calls the app makes, in the JSON:API shape its models read, from the donors in
 * a data file and the devices and access tokens it records while it runs. Start: see README.
 */
package portal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalServer {

    private static final String API = "/api/v1/";

    private final ObjectMapper mMapper = new ObjectMapper();
    private final Map<String, JsonNode> mDonorsByEmail = new ConcurrentHashMap<>();
    private final Map<String, JsonNode> mDonorsById = new ConcurrentHashMap<>();
    /**
     * The registered device ids.
     */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /**
     * The live access tokens, each with its donor's id.
     */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * Each call answered, as method, path and status.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;

    public PortalServer(int port, File donors) throws IOException {
        for (JsonNode donor : mMapper.readTree(donors)) {
            mDonorsByEmail.put(donor.get("email").asText().toLowerCase(), donor);
            mDonorsById.put(donor.get("id").asText(), donor);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(API, this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(API.length());
        Reply reply;
        try {
            switch (call) {
                case "POST devices":
                    reply = registerDevice(mMapper.readTree(exchange.getRequestBody()).path("data").path("attributes"));
                    break;
                case "POST donor_logins":
                    reply = logIn(mMapper.readTree(exchange.getRequestBody()).path("data").path("attributes"));
                    break;
                case "GET donors":
                    reply = donationDates(exchange.getRequestHeaders());
                    break;
                case "DELETE donor_logins":
                    reply = logOut(exchange.getRequestHeaders());
                    break;
                default:
                    reply = error(404, "Nicht gefunden.");
            }
        } catch (IOException e) {
            reply = error(400, "Ungültige Anfrage.");
        }
        calls.add(call + " " + reply.status);
        System.out.println(call + " " + reply.status);
        byte[] body = reply.body == null ? null : mMapper.writeValueAsBytes(reply.body);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.api+json");
        exchange.sendResponseHeaders(reply.status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private Reply registerDevice(JsonNode attributes) {
        String deviceId = attributes.path("device_id").asText("");
        if (deviceId.isEmpty()) {
            return error(422, "Die Geräte-ID fehlt.");
        }
        devices.add(deviceId);
        return data(201, deviceId, "devices", Map.of("device_type", attributes.path("device_type").asText("")));
    }

    private Reply logIn(JsonNode attributes) {
        JsonNode donor = mDonorsByEmail.get(attributes.path("email").asText("").toLowerCase());
        if (donor == null || !donor.get("password").asText().equals(attributes.path("password").asText())) {
            return error(401, "E-Mail-Adresse oder Passwort ist falsch.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, donor.get("id").asText());
        return data(201, donor.get("id").asText(), "donor_logins", Map.of("access_token", token));
    }

    private Reply donationDates(Headers headers) {
        String donorId = loggedInDonor(headers);
        if (donorId == null) {
            return error(401, "Bitte melden Sie sich an.");
        }
        JsonNode donor = mDonorsById.get(donorId);
        Map<String, Object> dates = new HashMap<>();
        dates.put("last_donation_date", donor.path("last_donation_date").textValue());
        dates.put("next_possible_donation_date", donor.path("next_possible_donation_date").textValue());
        return data(200, donorId, "donors", dates);
    }

    private Reply logOut(Headers headers) {
        if (loggedInDonor(headers) == null) {
            return error(401, "Bitte melden Sie sich an.");
        }
        tokens.remove(headers.getFirst("x-donor-token"));
        return new Reply(204, null);
    }

    /**
     * The donor whose id and live token the request carries, or null.
     */
    private String loggedInDonor(Headers headers) {
        String donorId = headers.getFirst("x-donor-id");
        String token = headers.getFirst("x-donor-token");
        return donorId != null && token != null && donorId.equals(tokens.get(token)) ? donorId : null;
    }

    private static Reply data(int status, String id, String type, Map<String, ?> attributes) {
        return new Reply(status, Map.of("data", Map.of("id", id, "type", type, "attributes", attributes)));
    }

    private static Reply error(int status, String detail) {
        return new Reply(status, Map.of("errors", new Object[]{Map.of("status", String.valueOf(status), "detail", detail)}));
    }

    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Arguments: the port on 127.0.0.1 and the donors' data file.
     */
    public static void main(String[] args) throws IOException {
        new PortalServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Donor portal stand-in on http://127.0.0.1:" + args[0] + API);
    }
}
