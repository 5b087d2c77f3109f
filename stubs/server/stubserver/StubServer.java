/*
 * Stand-in for the app's web services (dealer look-up, config, login, sign-up, rewards, wallet pass,
 * barcodes, car wash, challenges and the car-alarm API), for the tests and the start command.
 * One HTTPS server on 127.0.0.1:443 answers every host named in stubs/hosts; every answer is
 * computed from the request and stubs/data.json, which is read once and then changed in memory only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final String[] DEALER_KEYS = {"accountnumber", "dealer", "city", "state", "logo", "dealerId",
            "Allstates", "Make", "Australianclient", "Canadianclient"};
    /** Sign-up fields that must not be empty, in the order they are checked, with their names. */
    private static final String[][] CARD_FIELDS = {{"cid", "Dealer ID"}, {"firstName", "First name"},
            {"lastName", "Last name"}, {"email", "Email"}, {"streetAddress", "Address"}, {"city", "City"},
            {"state", "State"}, {"zipcode", "Zip code"}, {"vyear", "Vehicle year"}, {"model", "Vehicle model"},
            {"vehicle", "Vehicle make"}};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpsServer server;
    private static File dir;
    private static JsonObject DATA;

    /** Starts the server once (later calls do nothing); its threads are daemons. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            load();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            // Listens where stubs/hosts (the JVM's hosts file) points the app's hosts: 127.0.0.1.
            final HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("config-host.example"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            // s.start() only starts the dispatcher and returns, so joining the starter waits just
            // for that, and server is set only once listening has begun.
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("The stub server could not start on 127.0.0.1:443", e);
        }
    }

    /** Reads the data from data.json; requests then change it in memory only. */
    private static void load() throws Exception {
        dir = new File(System.getProperty("stubs.dir", "stubs"));
        DATA = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] a) throws Exception {
        start();
        System.out.println("Stub server listening on https://127.0.0.1:443 (data: " + new File(dir, "data.json") + ")");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) {
        Reply reply;
        try {
            // The port is cut off and the name lowercased, so "Config-Host.example:443" routes as
            // "config-host.example"; with no Host header the text "null" matches no service and
            // gets 404.
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // All answers run one at a time on the class lock, because insertCard, walletPass and
            // challenges change the shared DATA tree, and Gson's objects are not thread-safe.
            synchronized (StubServer.class) {
                reply = answer(host, path, q, ex.getRequestHeaders(), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "Stub server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            // For HttpExchange, -1 means no body, while 0 would mean a chunked body of any length,
            // so an empty reply must pass -1.
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply answer(String host, String path, Map<String, String> q, Headers headers, String body) throws Exception {
        // Images and config files are matched on the path before the host switch, so any host
        // listed in the hosts file answers them.
        if (path.startsWith("/images/") && path.endsWith(".png")) return image(path);
        if (path.startsWith("/apps/app-config/") && path.endsWith(".json")) {
            String key = path.substring("/apps/app-config/".length(), path.length() - ".json".length());
            // The account's config file; the brand list names the same file by dealer ID.
            JsonObject dealer = host.equals("config-host.example") ? find("dealers", "accountnumber", key)
                    : host.equals("dealer-portal.example") ? find("dealers", "dealerId", key) : null;
            if (dealer == null) return json(404, message("No config for " + key));
            JsonObject out = new JsonObject();
            out.add("config", dealer.get("config"));
            return json(200, out);
        }
        // Routing uses only host plus path, e.g. "rewards.example/Mobile/GetCustomerInfo.aspx";
        // the query string plays no part in it.
        switch (host + path) {
            case "dealer-service.example/Mobile/DealerInfo.aspx":
                return dealerInfo(q);
            case "dealer-service.example/Mobile/DealersLogin.aspx":
                return login(q);
            case "dealer-service.example/Mobile/WebCard/InsertWebCard.aspx":
                return insertCard(q);
            case "rewards.example/Mobile/GetCustomerInfo.aspx":
                return customerInfo(q);
            case "rewards.example/Mobile/RegisterWalletPass.aspx":
                return walletPass(q);
            case "www.rewards.example/Barcode2DHandler.ashx":
            case "www.loyalty-service.example/Barcode2DHandler.ashx":
                return barcode(q);
            case "loyalty-service.example/Mobile/Carwash/carwashscreen.aspx":
                return carWash(q);
            case "portal.example/WebServices/Challenges/APIAdmin.php":
                return challenges(body);
            case "api.tracker.example/api/users/dev/002/ValidateQ":
                return alarmLogin(q, headers);
            case "api.tracker.example/api/ncompass/dev/001/getvehiclelist":
                return vehicles(q, headers);
            case "api.tracker.example/api/ncompass/dev/001/authenticatebluetoothconnection":
                return bluetooth(q, headers);
            default:
                return text(404, "No service at https://" + host + path);
        }
    }

    /* Dealer look-up, login and sign-up (dealer-service.example) */

    private static Reply dealerInfo(Map<String, String> q) {
        JsonObject dealer = find("dealers", "dealerId", get(q, "dealerid").trim());
        if (dealer == null) return json(404, message("Unknown dealer ID."));
        JsonObject out = new JsonObject();
        for (String key : DEALER_KEYS) out.add(key, dealer.get(key));
        return json(200, out);
    }

    /** One LoginDTO record per account of the customer matching card number and zip, or e-mail. */
    private static Reply login(Map<String, String> q) {
        String number = get(q, "number").trim(), zip = get(q, "zipcode"), email = get(q, "email").trim();
        for (JsonElement c : DATA.getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject();
            // A card match needs a non-empty number, an equal non-empty zip and an account with
            // that card; an e-mail match ignores the zip; the first matching customer wins.
            boolean byCard = number.length() > 0 && sameZip(str(customer, "zip"), zip) && accountOf(customer, number) != null;
            boolean byEmail = email.length() > 0 && email.equalsIgnoreCase(str(customer, "email"));
            if (byCard || byEmail) {
                JsonArray out = new JsonArray();
                for (JsonElement a : customer.getAsJsonArray("accounts")) out.add(loginRecord(customer, a.getAsJsonObject()));
                return json(200, out);
            }
        }
        return json(404, message("No customer matches that card number and zip code, or e-mail."));
    }

    private static JsonObject loginRecord(JsonObject customer, JsonObject account) {
        JsonObject dealer = find("dealers", "accountnumber", str(account, "accountnumber"));
        JsonObject r = new JsonObject();
        r.addProperty("accountnumber", str(account, "accountnumber"));
        r.addProperty("dealer", str(dealer, "dealer"));
        r.addProperty("dealerId", str(dealer, "dealerId"));
        for (String key : new String[]{"cardnumber", "expiration", "balance", "pointsbalance", "lastDate"})
            r.addProperty(key, str(account, key));
        for (String key : new String[]{"city", "state", "zip", "fname", "lname"}) r.addProperty(key, str(customer, key));
        for (int i = 1; i <= 4; i++) {
            r.addProperty("qty" + i, special(account, i, "qty"));
            r.addProperty("bdesc" + i, special(account, i, "desc"));
        }
        r.add("Coupons", account.getAsJsonArray("coupons").deepCopy());
        r.addProperty("EnableChallengeFunctionality", str(dealer, "EnableChallengeFunctionality"));
        return r;
    }

    /** Creates a customer with a new card at the dealer given by cid. */
    private static Reply insertCard(Map<String, String> q) {
        for (String[] field : CARD_FIELDS) {
            // Checks stop at the first empty field; failures still answer HTTP 200, with status
            // "0" in the body.
            if (get(q, field[0]).trim().isEmpty()) return json(200, status("0", field[1] + " is required."));
        }
        JsonObject dealer = find("dealers", "dealerId", get(q, "cid").trim());
        if (dealer == null) return json(200, status("0", "Unknown dealer."));
        for (JsonElement c : DATA.getAsJsonArray("customers")) {
            if (str(c.getAsJsonObject(), "email").equalsIgnoreCase(get(q, "email").trim()))
                return json(200, status("0", "A card is already registered to this e-mail address."));
        }
        long last = 0;
        for (JsonElement c : DATA.getAsJsonArray("customers"))
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("accounts"))
                last = Math.max(last, Long.parseLong(str(a.getAsJsonObject(), "cardnumber")));
        // The next card is the largest existing number plus one, zero-padded to 12 digits: 1234
        // becomes "000000001235". A card number that is not numeric makes parseLong throw, which
        // handle turns into a 500.
        String cardnumber = String.format("%012d", last + 1);

        JsonObject account = new JsonObject();
        account.addProperty("accountnumber", str(dealer, "accountnumber"));
        account.addProperty("cardnumber", cardnumber);
        account.addProperty("expiration", LocalDate.now().plusYears(5).format(DATE));
        account.addProperty("lastDate", LocalDate.now().format(DATE));
        account.addProperty("balance", "0");
        account.addProperty("pointsbalance", "0");
        account.add("specials", new JsonArray());
        account.add("coupons", new JsonArray());
        // A missing vin leaves a trailing space after the model.
        account.addProperty("vehicle", get(q, "vyear") + " " + get(q, "vehicle") + " " + get(q, "model") + " " + get(q, "vin"));
        JsonObject customer = new JsonObject();
        customer.addProperty("fname", get(q, "firstName").trim());
        customer.addProperty("lname", get(q, "lastName").trim());
        customer.addProperty("email", get(q, "email").trim());
        customer.addProperty("street", get(q, "streetAddress").trim());
        customer.addProperty("city", get(q, "city").trim());
        customer.addProperty("state", get(q, "state").trim());
        customer.addProperty("zip", get(q, "zipcode").trim());
        customer.addProperty("phone", get(q, "phoneNumber").trim());
        JsonArray accounts = new JsonArray();
        accounts.add(account);
        customer.add("accounts", accounts);
        DATA.getAsJsonArray("customers").add(customer);

        JsonObject out = status("1", "Card created.");
        out.addProperty("cardnumber", cardnumber);
        out.addProperty("zip", str(customer, "zip"));
        return json(200, out);
    }

    /* Rewards card, wallet pass and barcodes (rewards.example, www.*.example) */

    /** The card's fields as iRecord text: ~SUCCESS~ then one tag per field and a cbN block per coupon. */
    private static Reply customerInfo(Map<String, String> q) {
        JsonObject[] found = card(get(q, "number").trim());
        // A wrong card and a wrong zip give the same message.
        if (found == null || !sameZip(str(found[0], "zip"), get(q, "zipcode")))
            return text(200, "~ERROR~Invalid card number or zip code.");
        JsonObject customer = found[0], account = found[1];
        StringBuilder s = new StringBuilder("~SUCCESS~");
        s.append(field("fname", str(customer, "fname"))).append(field("lname", str(customer, "lname")));
        for (String key : new String[]{"cardnumber", "expiration", "pointsbalance", "balance"}) s.append(field(key, str(account, key)));
        for (int i = 1; i <= 4; i++) s.append(field("qty" + i, special(account, i, "qty"))).append(field("bdesc" + i, special(account, i, "desc")));
        JsonArray coupons = account.getAsJsonArray("coupons");
        for (int i = 0; i < coupons.size(); i++) {
            JsonObject c = coupons.get(i).getAsJsonObject();
            // Coupon fields are nested inside their block, e.g.
            // "<cb1><couponname>…</couponname>…</cb1>"; the status is read from couponStatus and
            // written as couponstatus.
            s.append(field("cb" + (i + 1), field("couponname", str(c, "couponname")) + field("couponvalue", str(c, "couponvalue"))
                    + field("coupondaysexp", str(c, "coupondaysexp")) + field("couponstatus", str(c, "couponStatus"))
                    + field("coupontriggervalue", str(c, "coupontriggervalue"))));
        }
        return text(200, s.toString());
    }

    private static Reply walletPass(Map<String, String> q) {
        JsonObject[] found = card(get(q, "cardnumber").trim());
        if (found == null) return json(404, message("Unknown card number."));
        String passurl = "https://rewards.example/Mobile/WalletPass.aspx?cardnumber=" + str(found[1], "cardnumber")
                + "&devicetype=" + get(q, "devicetype");
        found[1].addProperty("passurl", passurl);
        JsonObject out = new JsonObject();
        out.addProperty("passurl", passurl);
        return json(200, out);
    }

    private static Reply barcode(Map<String, String> q) throws Exception {
        String number = get(q, "cardnumber").trim();
        if (number.isEmpty()) return text(400, "cardnumber is required.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(new MultiFormatWriter().encode(number, BarcodeFormat.PDF_417, 400, 120), "PNG", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** A plain PNG of one colour, the colour taken from the file name. */
    private static Reply image(String path) throws Exception {
        // Each colour byte is (hash byte & 0xcf) | 0x30, so every channel lies between 0x30 and
        // 0xff and the same path always gets the same colour.
        int rgb = 0x303030 | (path.hashCode() & 0xcfcfcf);
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static Reply carWash(Map<String, String> q) {
        JsonObject dealer = find("dealers", "accountnumber", get(q, "accountnumber").trim());
        if (dealer == null) return json(404, message("Unknown account number."));
        JsonObject out = new JsonObject();
        out.addProperty("Time", str(dealer, "carWashWait"));
        return json(200, out);
    }

    /* Challenges (portal.example APIAdmin.php): ConnectionData.Method 100 list, 101 complete, 102 sign waiver, 103 waiver state */

    private static Reply challenges(String body) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (parsed == null || !parsed.isJsonObject()) return json(400, message("The body must be a JSON object."));
        JsonObject request = parsed.getAsJsonObject();
        JsonObject connection = request.getAsJsonObject("ConnectionData"), data = request.getAsJsonObject("Data");
        if (connection == null || data == null) return json(400, message("ConnectionData and Data are required."));
        if (!str(connection, "APIKey").equals(str(DATA, "apiKey"))) return json(401, message("Invalid API key."));
        String cardnumber = str(data, "CardNumber"), accountnumber = str(data, "AccountNumber");
        JsonObject[] found = card(cardnumber);
        if (found == null || !str(found[1], "accountnumber").equals(accountnumber))
            return json(404, message("Unknown card number for this account."));
        String method = str(connection, "Method");
        if (method.equals("100")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : DATA.getAsJsonArray("challenges")) {
                JsonObject ch = e.getAsJsonObject();
                if (!str(ch, "accountnumber").equals(accountnumber)) continue;
                JsonObject out = ch.deepCopy();
                out.remove("accountnumber");
                out.addProperty("Completed", completion(cardnumber, str(ch, "challenge_id")) != null ? "1" : "0");
                list.add(out);
            }
            JsonObject out = message("Success");
            out.add("GetChallengesByCardNumber", list);
            return json(200, out);
        }
        // ChallengeID is used when it is non-empty; otherwise Challenge_ID is used.
        String id = str(data, "ChallengeID").isEmpty() ? str(data, "Challenge_ID") : str(data, "ChallengeID");
        JsonObject ch = null;
        for (JsonElement e : DATA.getAsJsonArray("challenges")) {
            JsonObject c = e.getAsJsonObject();
            // The loop does not break, so with duplicate ids the last match wins.
            if (str(c, "challenge_id").equals(id) && str(c, "accountnumber").equals(accountnumber)) ch = c;
        }
        // Only method 102 may go on without a challenge, and then it needs WaiverID.
        if (ch == null && !method.equals("102")) return json(404, message("Unknown challenge for this account."));
        boolean needsWaiver = ch != null && str(ch, "challenge_iswaiverenable").equals("1");
        switch (method) {
            case "101": {
                JsonObject sig = needsWaiver ? signature(cardnumber, str(ch, "waiver_id")) : null;
                // Both Rider and Passenger must have signed.
                if (needsWaiver && (sig == null || !sig.get("Rider").getAsBoolean() || !sig.get("Passenger").getAsBoolean()))
                    return json(403, message("The waiver for this challenge is not signed."));
                String media = str(data, "ImageVideoData");
                if (str(ch, "challenge_type").equals("Picture/Video Submission") && media.isEmpty())
                    return json(400, message("A picture or video is required for this challenge."));
                // A second completion is not recorded again, but it still answers Success.
                if (completion(cardnumber, id) == null) {
                    JsonObject done = new JsonObject();
                    done.addProperty("CardNumber", cardnumber);
                    done.addProperty("ChallengeID", id);
                    done.addProperty("CompletedOn", LocalDate.now().format(DATE));
                    done.addProperty("ImageVideoData", media);
                    DATA.getAsJsonArray("completions").add(done);
                }
                JsonObject out = message("Success");
                out.addProperty("ChallengeID", id);
                out.addProperty("Completed", "1");
                return json(200, out);
            }
            case "102": {
                String waiverId = str(data, "WaiverID").isEmpty() && ch != null ? str(ch, "waiver_id") : str(data, "WaiverID");
                if (find("waivers", "WaiverID", waiverId) == null) return json(404, message("Unknown waiver."));
                JsonObject sig = signature(cardnumber, waiverId);
                if (sig == null) {
                    sig = new JsonObject();
                    sig.addProperty("CardNumber", cardnumber);
                    sig.addProperty("WaiverID", waiverId);
                    sig.addProperty("Rider", false);
                    sig.addProperty("Passenger", false);
                    DATA.getAsJsonArray("waiverSignatures").add(sig);
                }
                // Signs whom the request names (Rider, Passenger: true); naming neither signs both.
                boolean named = data.has("Rider") || data.has("Passenger");
                for (String who : new String[]{"Rider", "Passenger"})
                    sig.addProperty(who, sig.get(who).getAsBoolean() || !named || (data.has(who) && data.get(who).getAsBoolean()));
                JsonObject out = message("Success");
                out.addProperty("WaiverID", waiverId);
                out.add("Rider", sig.get("Rider"));
                out.add("Passenger", sig.get("Passenger"));
                return json(200, out);
            }
            case "103": {
                JsonObject out = message("Success");
                JsonObject waiver = needsWaiver ? find("waivers", "WaiverID", str(ch, "waiver_id")) : null;
                JsonObject sig = waiver != null ? signature(cardnumber, str(waiver, "WaiverID")) : null;
                // With no waiver to sign, both flags read true.
                out.addProperty("Rider", waiver == null || (sig != null && sig.get("Rider").getAsBoolean()));
                out.addProperty("Passenger", waiver == null || (sig != null && sig.get("Passenger").getAsBoolean()));
                out.addProperty("WaiverHTML", str(waiver, "WaiverHTML"));
                out.addProperty("WaiverID", str(waiver, "WaiverID"));
                return json(200, out);
            }
            default:
                return json(400, message("Unknown method " + method + "."));
        }
    }

    private static JsonObject completion(String cardnumber, String challengeId) {
        for (JsonElement e : DATA.getAsJsonArray("completions")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "CardNumber").equals(cardnumber) && str(c, "ChallengeID").equals(challengeId)) return c;
        }
        return null;
    }

    private static JsonObject signature(String cardnumber, String waiverId) {
        for (JsonElement e : DATA.getAsJsonArray("waiverSignatures")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "CardNumber").equals(cardnumber) && str(s, "WaiverID").equals(waiverId)) return s;
        }
        return null;
    }

    /* Car alarm (api.tracker.example) */

    private static Reply alarmLogin(Map<String, String> q, Headers headers) {
        if (!apiKey(headers)) return json(401, message("Invalid API key."));
        JsonObject user = find("alarmUsers", "username", get(q, "username"));
        if (user == null || get(q, "password").isEmpty() || !str(user, "password").equals(get(q, "password")))
            return json(401, message("The user name or password is incorrect."));
        JsonObject out = new JsonObject();
        out.addProperty("CorrelationId", UUID.randomUUID().toString());
        out.addProperty("ResultCode", 0);
        out.addProperty("ErrorMessage", "");
        out.addProperty("UserToken", str(user, "UserToken"));
        return json(200, out);
    }

    private static Reply vehicles(Map<String, String> q, Headers headers) {
        if (!apiKey(headers)) return json(401, message("Invalid API key."));
        JsonObject user = find("alarmUsers", "UserToken", String.valueOf(headers.getFirst("Token-User")));
        if (user == null) return json(401, message("Invalid user token."));
        String vin = get(q, "vinno").trim();
        JsonArray out = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            // An empty vinno lists every vehicle of the user.
            if (!vin.isEmpty() && !vin.equalsIgnoreCase(str(v, "vin"))) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"vehicleid", "name", "vin"}) row.addProperty(key, str(v, key));
            out.add(row);
        }
        return json(200, out);
    }

    /** Answers the challenge with HMAC-SHA256 of it under the vehicle's Bluetooth key, in hex. */
    private static Reply bluetooth(Map<String, String> q, Headers headers) throws Exception {
        if (!apiKey(headers)) return json(401, message("Invalid API key."));
        JsonObject user = find("alarmUsers", "UserToken", String.valueOf(headers.getFirst("Token-User")));
        if (user == null) return json(401, message("Invalid user token."));
        JsonObject vehicle = null;
        for (JsonElement e : user.getAsJsonArray("vehicles"))
            if (str(e.getAsJsonObject(), "vehicleid").equals(get(q, "vehicleid"))) vehicle = e.getAsJsonObject();
        if (vehicle == null) return json(404, message("Unknown vehicle."));
        String challenge = get(q, "authenticationchallenge");
        if (challenge.isEmpty()) return json(400, message("authenticationchallenge is required."));
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the UTF-8 bytes of bluetoothKey; the 32-byte MAC becomes 64 lowercase hex
        // characters.
        mac.init(new SecretKeySpec(str(vehicle, "bluetoothKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(challenge.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        JsonObject out = new JsonObject();
        out.addProperty("CorrelationId", UUID.randomUUID().toString());
        out.addProperty("ResultCode", 0);
        out.addProperty("ErrorMessage", "");
        out.addProperty("vehicleid", str(vehicle, "vehicleid"));
        out.addProperty("authenticationchallenge", challenge);
        out.addProperty("authenticationresponse", hex.toString());
        return json(200, out);
    }

    private static boolean apiKey(Headers headers) {
        return str(DATA, "apiKey").equals(headers.getFirst("Token-API"));
    }

    /* Data helpers */

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : DATA.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** {customer, account} holding that card number, or null. */
    private static JsonObject[] card(String cardnumber) {
        for (JsonElement c : DATA.getAsJsonArray("customers")) {
            JsonObject account = accountOf(c.getAsJsonObject(), cardnumber);
            if (account != null) return new JsonObject[]{c.getAsJsonObject(), account};
        }
        return null;
    }

    private static JsonObject accountOf(JsonObject customer, String cardnumber) {
        for (JsonElement a : customer.getAsJsonArray("accounts")) {
            // An empty card number matches no account.
            if (!cardnumber.isEmpty() && str(a.getAsJsonObject(), "cardnumber").equals(cardnumber)) return a.getAsJsonObject();
        }
        return null;
    }

    /** Zip and postal codes match ignoring case and spaces. */
    private static boolean sameZip(String a, String b) {
        // Spaces and case are ignored, so "K1A 0B1" matches "k1a0b1"; an empty code never matches.
        String x = a.replace(" ", "").toUpperCase(), y = b.replace(" ", "").toUpperCase();
        return !x.isEmpty() && x.equals(y);
    }

    /** The i-th special's qty or desc; a missing one is qty "0", desc "". */
    private static String special(JsonObject account, int i, String key) {
        JsonArray specials = account.getAsJsonArray("specials");
        // i counts from 1, so i=1 reads specials[0].
        if (specials == null || specials.size() < i) return key.equals("qty") ? "0" : "";
        return str(specials.get(i - 1).getAsJsonObject(), key);
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).getAsString();
    }

    private static String get(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    private static String field(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // URLDecoder also turns '+' into a space; a pair with no '=' maps its name to "".
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static JsonObject status(String status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", text);
        return o;
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String body) {
        return new Reply(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
