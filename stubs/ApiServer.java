/*
 * Stand-in for the servers the app talks to, which cannot be had here: the wallet's JSON server
 * (/api/...), Firebase Cloud Messaging's legacy send endpoint (/fcm/send) and the ip-api look-up
 * (/json/). JDK only, on 127.0.0.1; accounts, tokens, recharges and pushes live in memory.
 *
 *   java stubs/ApiServer.java [port, 0 for a free one; 8000] [opening balance; 1000]
 *
 * It prints the port it listens on as its first line.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {

    static class Account {
        int id;
        String name, email, number, pin, password;
        BigDecimal balance;
    }

    static class Recharge {
        int id;
        Account account;
        BigDecimal amount;
        String operator, number, type;
        LocalDateTime createdAt;
    }

    static final String[] REGISTER_FIELDS = {"name", "email", "country", "device", "number", "pin", "password"};
    // The ip-api stand-in's range table: CIDR, country, isp
    static final String[][] RANGES = {
            {"127.0.0.0/8", "Loopback", "This machine"},
            {"10.0.0.0/8", "Private network", "Private range 10/8"},
            {"172.16.0.0/12", "Private network", "Private range 172.16/12"},
            {"192.168.0.0/16", "Private network", "Private range 192.168/16"}};
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))");
    static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");
    static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");

    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, Account> tokens = new HashMap<>();
    static final List<Recharge> recharges = new ArrayList<>();
    static final List<String> pushes = new ArrayList<>();
    static BigDecimal openingBalance;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        openingBalance = new BigDecimal(args.length > 1 ? args[1] : "1000");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> in = fields(body);
        try {
            if (path.equals("/api/register")) {
                register(exchange, in);
            } else if (path.equals("/api/login")) {
                login(exchange, in);
            } else if (path.equals("/fcm/send")) {
                fcm(exchange, authorization, body, in);
            } else if (path.startsWith("/json")) {
                ipInfo(exchange);
            } else {
                Account account = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
                if (account == null) {
                    reply(exchange, 401, failure("Unauthenticated."));
                } else {
                    api(exchange, path, account, in);
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, failure("Bad request: " + e.getMessage()));
        }
    }

    static void register(HttpExchange exchange, Map<String, String> in) throws IOException {
        Map<String, String> errors = new LinkedHashMap<>();
        for (String field : REGISTER_FIELDS) {
            if (in.getOrDefault(field, "").isEmpty()) {
                errors.put(field, "The " + field + " field is required.");
            }
        }
        for (Account account : accounts) {
            if (account.email.equals(in.get("email"))) {
                errors.put("email", "The email has already been taken.");
            }
            if (account.number.equals(in.get("number"))) {
                errors.put("number", "The number has already been taken.");
            }
        }
        if (!errors.isEmpty()) {
            String list = errors.entrySet().stream()
                    .map(e -> q(e.getKey()) + ":[" + q(e.getValue()) + "]")
                    .collect(Collectors.joining(","));
            reply(exchange, 422, "{\"success\":false,\"message\":\"The given data was invalid.\",\"errors\":{" + list + "}}");
            return;
        }
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.name = in.get("name");
        account.email = in.get("email");
        account.number = in.get("number");
        account.pin = in.get("pin");
        account.password = in.get("password");
        account.balance = openingBalance;
        accounts.add(account);
        reply(exchange, 200, "{\"success\":true,\"message\":\"Registration successful\"}");
    }

    static void login(HttpExchange exchange, Map<String, String> in) throws IOException {
        for (Account account : accounts) {
            if (account.number.equals(in.get("number")) && account.password.equals(in.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                reply(exchange, 200, "{\"success\":true,\"message\":\"Login successful\",\"token\":" + q(token)
                        + ",\"pin\":" + q(account.pin) + "}");
                return;
            }
        }
        reply(exchange, 200, failure("Invalid number or password"));
    }

    static void api(HttpExchange exchange, String path, Account account, Map<String, String> in) throws IOException {
        YearMonth thisMonth = YearMonth.now(ZoneOffset.UTC);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        switch (path) {
            case "/api/user" -> reply(exchange, 200, "{\"success\":true,\"data\":{\"id\":" + account.id + ",\"name\":"
                    + q(account.name) + ",\"number\":" + q(account.number) + ",\"balance\":" + account.balance.toPlainString() + "}}");
            case "/api/recharge" -> recharge(exchange, account, in);
            case "/api/recharge-history" -> reply(exchange, 200, "{\"success\":true,\"data\":["
                    + recharges.stream().filter(r -> r.account == account).map(ApiServer::record).collect(Collectors.joining(",")) + "]}");
            case "/api/daily-report" -> report(exchange, account, r -> r.createdAt.toLocalDate().equals(today), today.toString());
            case "/api/this-month-report" -> report(exchange, account, r -> YearMonth.from(r.createdAt).equals(thisMonth), thisMonth.toString());
            case "/api/last-month-report" -> report(exchange, account,
                    r -> YearMonth.from(r.createdAt).equals(thisMonth.minusMonths(1)), thisMonth.minusMonths(1).toString());
            case "/api/total-report" -> report(exchange, account, r -> true, "All time");
            default -> reply(exchange, 404, failure("Not found"));
        }
    }

    static void recharge(HttpExchange exchange, Account account, Map<String, String> in) throws IOException {
        BigDecimal amount = new BigDecimal(in.get("amount"));
        if (!String.valueOf(account.id).equals(in.get("userID"))) {
            reply(exchange, 200, failure("Invalid user"));
        } else if (amount.compareTo(account.balance) > 0) {
            reply(exchange, 200, failure("Insufficient balance"));
        } else {
            Recharge recharge = new Recharge();
            recharge.id = recharges.size() + 1;
            recharge.account = account;
            recharge.amount = amount;
            recharge.operator = in.get("r_method");
            recharge.number = in.get("number");
            recharge.type = in.get("type");
            recharge.createdAt = LocalDateTime.now(ZoneOffset.UTC);
            recharges.add(recharge);
            account.balance = account.balance.subtract(amount);
            reply(exchange, 200, "{\"success\":true,\"message\":\"Recharge request of " + amount.toPlainString() + " BDT received\"}");
        }
    }

    static String record(Recharge r) {
        return "{\"id\":" + r.id + ",\"amount\":" + q(r.amount.toPlainString()) + ",\"operator\":" + q(r.operator)
                + ",\"number\":" + q(r.number) + ",\"type\":" + q(r.type) + ",\"status\":\"pending\",\"remark\":\"\""
                + ",\"created_at\":" + q(CREATED_AT.format(r.createdAt)) + "}";
    }

    static void report(HttpExchange exchange, Account account, Predicate<Recharge> period, String date) throws IOException {
        BigDecimal sum = recharges.stream().filter(r -> r.account == account).filter(period)
                .map(r -> r.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
        reply(exchange, 200, "{\"success\":true,\"data\":{\"amount\":" + q(sum.toPlainString()) + ",\"date\":" + q(date) + "}}");
    }

    // FCM legacy send: POST keeps the message, GET lists what was kept
    static void fcm(HttpExchange exchange, String authorization, String body, Map<String, String> in) throws IOException {
        // Only the header's form is checked here, so any key=... passes, whereas FCM's legacy
        // endpoint answers 401 to a server key it does not accept.
        if (!authorization.matches("key=.+")) {
            reply(exchange, 401, "{\"error\":\"Unauthorized\"}");
        } else if (exchange.getRequestMethod().equals("GET")) {
            reply(exchange, 200, "{\"received\":[" + String.join(",", pushes) + "]}");
        } else if (!in.containsKey("to") || !body.matches("(?s).*\"notification\"\\s*:\\s*\\{.*")) {
            reply(exchange, 400, "{\"error\":\"to and notification are required\"}");
        } else {
            // Messages are only stored, never delivered. The reply uses their count as
            // multicast_id and omits canonical_ids, unlike FCM, whose legacy reply carries a
            // generated multicast_id and a canonical_ids count.
            pushes.add(body);
            reply(exchange, 200, "{\"multicast_id\":" + pushes.size() + ",\"success\":1,\"failure\":0,\"results\":[{\"message_id\":\"0:"
                    + pushes.size() + "\"}]}");
        }
    }

    /**
     * Looks the caller's own address up in a four-range table instead of a geolocation database,
     * and sends only status, query, country and isp. Loopback and private addresses get success
     * here, while ip-api answers them with status fail and a message such as private range. Any
     * other address gets fail here instead of its location.
     */
    static void ipInfo(HttpExchange exchange) throws IOException {
        InetAddress address = exchange.getRemoteAddress().getAddress();
        int ip = ByteBuffer.wrap(address.getAddress()).getInt();
        for (String[] range : RANGES) {
            String[] cidr = range[0].split("/");
            int network = ByteBuffer.wrap(InetAddress.getByName(cidr[0]).getAddress()).getInt();
            if ((ip ^ network) >>> (32 - Integer.parseInt(cidr[1])) == 0) {
                reply(exchange, 200, "{\"status\":\"success\",\"query\":" + q(address.getHostAddress()) + ",\"country\":"
                        + q(range[1]) + ",\"isp\":" + q(range[2]) + "}");
                return;
            }
        }
        reply(exchange, 200, "{\"status\":\"fail\",\"query\":" + q(address.getHostAddress()) + ",\"country\":\"\",\"isp\":\"\"}");
    }

    // The top-level and nested "key": value pairs of a JSON object, strings unescaped
    static Map<String, String> fields(String body) {
        Map<String, String> fields = new HashMap<>();
        Matcher field = FIELD.matcher(body);
        while (field.find()) {
            String value = field.group(2) == null ? field.group(3) : ESCAPE.matcher(field.group(2)).replaceAll(e -> {
                String escape = e.group(1);
                char c = escape.length() > 1 ? (char) Integer.parseInt(escape.substring(1), 16)
                        : escape.equals("n") ? '\n' : escape.equals("t") ? '\t' : escape.equals("r") ? '\r' : escape.charAt(0);
                return Matcher.quoteReplacement(String.valueOf(c));
            });
            fields.putIfAbsent(field.group(1), value);
        }
        return fields;
    }

    static String q(String s) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }

    static String failure(String message) {
        return "{\"success\":false,\"message\":" + q(message) + "}";
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
