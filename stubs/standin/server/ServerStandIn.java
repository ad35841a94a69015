// Stands in for the SDK's own backend (legacy request queue, OAuth token, JSON api, geo-IP) on 127.0.0.1.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server that speaks the SDK's protocol: signed legacy requests, client-credentials
 * tokens, the bearer-token JSON api and the geo-IP lookup. Every answer is computed from the
 * request and the options given before start(); every request is kept in requests().
 */
public final class ServerStandIn {

    /** One request as it arrived, with the answer it got. */
    public static final class Recorded {
        public final String method, path, action;
        /** The query (legacy GET string, api query), nested maps for a[b]=v keys. */
        public final Map<String, Object> get;
        /** Legacy POST field or token form as nested maps; api JSON body as Map or List; else null. */
        public final Object post;
        public final Map<String, List<String>> headers;
        public final int status;
        public final String reply;

        Recorded(Call c, int status, String reply) {
            method = c.ex.getRequestMethod();
            path = c.ex.getRequestURI().getPath();
            action = c.action;
            get = c.get;
            post = c.post;
            headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(c.ex.getRequestHeaders());
            this.status = status;
            this.reply = reply;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + " [" + action + "] GET=" + get + " POST=" + post + " -> " + status + " " + reply;
        }
    }

    /** The state of one request while it is answered. */
    private static final class Call {
        final HttpExchange ex;
        final String body;
        String action = "";
        Map<String, Object> get = new LinkedHashMap<>();
        Object post;

        Call(HttpExchange ex, String body) {
            this.ex = ex;
            this.body = body;
        }

        @SuppressWarnings("unchecked")
        String postValue(String key) {
            Object v = post instanceof Map ? ((Map<String, Object>) post).get(key) : null;
            return v == null ? "" : v.toString();
        }
    }

    private interface Endpoint {
        int answer(Call c, JSONObject out) throws Exception;
    }

    private interface Action {
        Object answer(Call c) throws JSONException;
    }

    private static final Object ACTION_ONLY = new Object();
    private static final Pattern KEY = Pattern.compile("^([^\\[]*)((?:\\[[^\\]]*\\])+)$");
    private static final Pattern PART = Pattern.compile("\\[([^\\]]*)\\]");

    private final String appId;
    private final String appSecret;
    private boolean test;
    private int expiresIn = 3600;
    private String country = "";
    private String region = "";
    private Map<String, Object> remoteConfig = new LinkedHashMap<>();
    private String platform = "Android";
    private String bundle = "";
    private volatile String sentBundle = "";
    private String paymentsKey = "";
    private boolean pushCertificate = true;
    private final Map<String, Map<String, Object>> serverData = new HashMap<>();
    private final Map<String, String[]> tokens = Collections.synchronizedMap(new HashMap<>());
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Action> legacyActions = new HashMap<>();
    private final Map<String, Action> apiActions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile long clockOffset;
    private int failCount;
    private int failStatus;
    private String failAction;
    private HttpServer server;

    /** appId is checked against client_id and the api path (null: any); appSecret signs and authorizes. */
    public ServerStandIn(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        legacyActions.put("Tracking", c -> "OK");
        legacyActions.put("ServerData", c -> new JSONObject().put("client", new JSONObject(userData(c.postValue("userId")))));
        legacyActions.put("checkIntegration", this::integration);
        legacyActions.put("BankCheckReceipt", this::receipt);
        legacyActions.put("LogToServer", c -> ACTION_ONLY);
        legacyActions.put("applicationRun", this::applicationRun);
        apiActions.put("config", c -> new JSONObject(remoteConfig));
    }

    // ---- options, set before start() ----

    public ServerStandIn isTest(boolean test) { this.test = test; return this; }

    public ServerStandIn expiresIn(int seconds) { this.expiresIn = seconds; return this; }

    public ServerStandIn geo(String country, String region) { this.country = country; this.region = region; return this; }

    public ServerStandIn remoteConfig(Map<String, Object> config) { this.remoteConfig = new LinkedHashMap<>(config); return this; }

    /**
     * What the console holds for the integration check: platform name, bundle id (empty: the one the
     * app sent in applicationRun), payments key.
     */
    public ServerStandIn integration(String platform, String bundle, String paymentsKey) {
        this.platform = platform;
        this.bundle = bundle;
        this.paymentsKey = paymentsKey;
        return this;
    }

    public ServerStandIn pushCertificate(boolean present) { this.pushCertificate = present; return this; }

    public synchronized ServerStandIn serverData(String userId, Map<String, Object> client) {
        serverData.put(userId, new LinkedHashMap<>(client));
        return this;
    }

    /** The next n requests (the token endpoint aside) get this status and an error body. */
    public synchronized void failNext(int n, int status) { failNext(null, n, status); }

    /** The next n requests of this action (null: any but the token endpoint) get this status and an error body. */
    public synchronized void failNext(String action, int n, int status) { failAction = action; failCount = n; failStatus = status; }

    /** Every token issued so far stops being accepted. */
    public void expireTokens() { tokens.clear(); }

    /** Server clock in seconds; shiftClock moves it (and so token expiry) by the given seconds. */
    public long now() { return System.currentTimeMillis() / 1000 + clockOffset; }

    public void shiftClock(long seconds) { clockOffset += seconds; }

    // ---- running ----

    public synchronized ServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth/token/", ex -> serve(ex, this::token));
        server.createContext("/country2", ex -> serve(ex, this::geoIp));
        server.createContext("/api/", ex -> serve(ex, this::api));
        server.createContext("/", ex -> serve(ex, this::legacy));
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests whose action or path equals the given text. */
    public List<Recorded> requests(String actionOrPath) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : requests()) {
            if (actionOrPath.equals(r.action) || actionOrPath.equals(r.path)) {
                out.add(r);
            }
        }
        return out;
    }

    public String summary() {
        StringBuilder sb = new StringBuilder();
        for (Recorded r : requests()) {
            sb.append(r).append('\n');
        }
        return sb.toString();
    }

    private void serve(HttpExchange ex, Endpoint endpoint) throws IOException {
        Call c = new Call(ex, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        JSONObject out = new JSONObject();
        int status;
        try {
            status = endpoint.answer(c, out);
            synchronized (this) {
                if (failCount > 0 && !ex.getHttpContext().getPath().equals("/oauth/token/")
                        && (failAction == null || failAction.equals(c.action))) {
                    failCount--;
                    status = failStatus;
                    out = new JSONObject().put("action", c.action).put("error", "failing on request");
                }
            }
        } catch (Exception e) {
            status = 500;
            out = new JSONObject();
            try { out.put("action", c.action).put("error", String.valueOf(e)); } catch (JSONException ignored) { }
        }
        String reply = out.toString();
        requests.add(new Recorded(c, status, reply));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- endpoints ----

    /** POST /?GET&hash=md5(GET&POST&secret), multipart field POST; answered by action. */
    private int legacy(Call c, JSONObject out) throws Exception {
        String query = c.ex.getRequestURI().getRawQuery();
        int h = query == null ? -1 : query.lastIndexOf("&hash=");
        if (h < 0 || !c.ex.getRequestMethod().equals("POST")) {
            return error(out, 404, "unknown path");
        }
        String get = query.substring(0, h);
        String post = multipartField(c, "POST");
        c.get = parseQuery(get);
        c.post = parseQuery(post);
        c.action = String.valueOf(c.get.getOrDefault("action", ""));
        out.put("action", c.action);
        String error = !md5(get + "&" + post + "&" + appSecret).equalsIgnoreCase(query.substring(h + 6)) ? "wrong hash"
                : appId != null && !appId.equals(c.get.get("appId")) ? "unknown appId" : null;
        Object response = error != null ? null : legacyActions.getOrDefault(c.action, x -> "OK").answer(c);
        if (response != ACTION_ONLY) {
            out.put("currentTime", (int) now()).put("isTest", test ? "1" : "0").put(error != null ? "errorText" : "response", error != null ? error : response);
        }
        return 200;
    }

    /** POST /oauth/token/ with client_id, client_secret, grant_type=client_credentials. */
    private int token(Call c, JSONObject out) throws JSONException {
        Map<String, Object> form = parseQuery(c.body);
        c.post = form;
        c.action = "oauth_token";
        if (!"client_credentials".equals(form.get("grant_type"))) {
            return error(out, 400, "unsupported_grant_type");
        }
        String clientId = String.valueOf(form.get("client_id"));
        if (!appSecret.equals(form.get("client_secret")) || (appId != null && !appId.equals(clientId))) {
            return error(out, 400, "invalid_client");
        }
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        String token = hex(raw);
        long expire = now() + expiresIn;
        tokens.put(token, new String[] {clientId, String.valueOf(expire)});
        out.put("access_token", token).put("token_type", "bearer").put("scope", form.getOrDefault("scope", "api"))
                .put("expires_in", expiresIn).put("access_token_expire", (int) expire);
        return 200;
    }

    /** POST /api/{appId}/<path> with a bearer token and a JSON body; action = path parts joined by "_". */
    private int api(Call c, JSONObject out) throws Exception {
        String[] parts = c.ex.getRequestURI().getPath().split("/");
        c.action = parts.length > 3 ? String.join("_", Arrays.copyOfRange(parts, 3, parts.length)) : "";
        c.get = parseQuery(c.ex.getRequestURI().getRawQuery());
        String body = new String(c.body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
        c.post = body.isEmpty() ? null : plain(new JSONTokener(body).nextValue());
        out.put("action", c.action);
        String auth = String.valueOf(c.ex.getRequestHeaders().getFirst("Authorization"));
        String[] token = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (token == null || Long.parseLong(token[1]) < now()) {
            return error(out, 405, "unknown or expired token");
        }
        if (parts.length < 3 || !token[0].equals(parts[2])) {
            return error(out, 404, "token is not for this app");
        }
        Action action = apiActions.getOrDefault(c.action, this::accepted);
        out.put("currentTime", (int) now()).put("isTest", test ? "1" : "0").put("response", action.answer(c));
        return 200;
    }

    /** GET /country2: the country and region given at start. */
    private int geoIp(Call c, JSONObject out) throws JSONException {
        c.action = "country2";
        out.put("country", country).put("region", region);
        return 200;
    }

    // ---- per-action answers ----

    private synchronized Map<String, Object> userData(String userId) {
        return serverData.getOrDefault(userId, new LinkedHashMap<>());
    }

    /** Keeps the bundle id the app reports, as the console registers it on first contact. */
    @SuppressWarnings("unchecked")
    private Object applicationRun(Call c) {
        Object app = c.post instanceof Map ? ((Map<String, Object>) c.post).get("application") : null;
        if (app instanceof Map && ((Map<String, Object>) app).get("applicationBundleIdentifier") != null) {
            sentBundle = ((Map<String, Object>) app).get("applicationBundleIdentifier").toString();
        }
        return "OK";
    }

    private Object integration(Call c) throws JSONException {
        return new JSONObject()
                .put("ivalid_platform", platform.equalsIgnoreCase(c.postValue("platform")) ? 0 : 1)
                .put("empty_payments_secret", paymentsKey.isEmpty() ? 1 : 0)
                .put("invalid_payments_settings", "")
                .put("bundle_id", bundle.isEmpty() ? sentBundle : bundle)
                .put("empty_notifications_certificate", c.postValue("is_using_mrgs_notifications").equals("1") && !pushCertificate ? 1 : 0);
    }

    private Object receipt(Call c) throws JSONException {
        // Every receipt check is answered as not paid.
        return new JSONObject().put("transactionId", c.postValue("transactionId"))
                .put("productIdentifier", c.postValue("transactionIdentifier")).put("paid", 0).put("status", "not paid");
    }

    private Object accepted(Call c) throws JSONException {
        return new JSONObject().put("accepted", c.post instanceof List ? ((List<?>) c.post).size() : c.post == null ? 0 : 1);
    }

    // ---- helpers ----

    private static int error(JSONObject out, int status, String message) throws JSONException {
        out.put("error", message);
        return status;
    }

    /** The value of one multipart/form-data field, as raw text. */
    private static String multipartField(Call c, String name) {
        String type = String.valueOf(c.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return "";
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        for (String part : c.body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && part.substring(0, split).contains("name=\"" + name + "\"")) {
                String value = part.substring(split + 4);
                return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            }
        }
        return "";
    }

    /** a=1&b[c]=2&d[0]=3 -> {a=1, b={c=2}, d={0=3}}; brackets may be raw or percent-encoded. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parseQuery(String query) {
        Map<String, Object> root = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return root;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> names = new ArrayList<>();
            Matcher m = KEY.matcher(key);
            if (m.matches()) {
                names.add(m.group(1));
                for (Matcher p = PART.matcher(m.group(2)); p.find(); ) {
                    names.add(p.group(1));
                }
            } else {
                names.add(key);
            }
            Map<String, Object> map = root;
            for (int i = 0; i < names.size() - 1; i++) {
                String n = names.get(i).isEmpty() && i > 0 ? String.valueOf(map.size()) : names.get(i);
                Object next = map.get(n);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    map.put(n, next);
                }
                map = (Map<String, Object>) next;
            }
            String last = names.get(names.size() - 1);
            map.put(last.isEmpty() && names.size() > 1 ? String.valueOf(map.size()) : last, value);
        }
        return root;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** JSONObject/JSONArray as LinkedHashMap/ArrayList, so a test can compare plain values. */
    private static Object plain(Object o) {
        if (o instanceof JSONObject) {
            JSONObject json = (JSONObject) o;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, plain(json.opt(k)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                list.add(plain(((JSONArray) o).opt(i)));
            }
            return list;
        }
        return o == JSONObject.NULL ? null : o;
    }

    static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
