package com.taltevo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST server (its API under the server base) for tests and the start.
 * A plain HTTP server on 127.0.0.1 at a free port: each API path is answered with the envelope the
 * app parses, {"errorCode":200,"errorDescription":"OK","response":...}, the response being what
 * the test or run put in for that path (none: an empty success), or an error put in for it. Every
 * request is recorded (method, path, parameters, body) so a test can read what the app sent.
 * <p>
 * Licence answers always say expired (licenseNoticeStatus is EXPIRED in every answer of a system
 * info path and wherever an answer carries it); payment answers always say unpaid (payStatus 0), and the
 * enterprise payment ({@value #ENTERPRISE_PAY}) answers an error saying the order is not paid unless a
 * test puts in another answer.
 * <p>
 * A multipart body (a file upload) is read into its parts, each recorded with its name, file name and size
 * (text parts also go into the parameters); unless an answer was put in for its path, an upload that carries
 * a file is answered as the content server answers it: the file's uri ("cs://1/" + the upload type + "/" +
 * the file name), which the app sends on in its commands, and a url to show it from.
 * <p>
 * A path put in matches a request path that is the same or ends with it, so "/user/logon" answers
 * "/evh/user/logon" as well.
 */
public final class StubServer implements Closeable {

    /** LicenseNoticeStatus.EXPIRED */
    static final int LICENSE_EXPIRED = 0;
    /** payStatus of an order not paid (1 is paid) */
    static final int PAY_STATUS_UNPAID = 0;

    /** The enterprise payment; by default answered with {@link #NOT_PAID}. */
    static final String ENTERPRISE_PAY = "/promotion/order/payOrderByEnterprise";
    /** The error code and description of an order that is not paid */
    static final int NOT_PAID = 10001;
    static final String NOT_PAID_DESCRIPTION = "The order is not paid";

    private static final int SUCCESS = 200;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts a server on 127.0.0.1 at a free port.
     */
    public static StubServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        StubServer stub = new StubServer(server, executor);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    /**
     * The server base to point the app at, e.g. "http://127.0.0.1:41234/".
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Answers {@code path} with success and this body (written as JSON) in "response".
     */
    public void setResponse(String path, Object response) {
        answers.put(path, new Answer(SUCCESS, null, null, gson.toJsonTree(response)));
    }

    /**
     * Answers {@code path} with success and this JSON text in "response".
     */
    public void setResponseJson(String path, String json) {
        answers.put(path, new Answer(SUCCESS, null, null, JsonParser.parseString(json)));
    }

    /**
     * Answers each path of a data file, a JSON object of API path to its "response" body
     * (e.g. {"/user/logon": {"uid": 1}}), as {@link #setResponseJson} does; the start reads
     * start.json beside this class.
     */
    public void setResponses(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            answers.put(entry.getKey(), new Answer(SUCCESS, null, null, entry.getValue()));
        }
    }

    /**
     * Answers {@code path} with an error: its code and description, no response.
     */
    public void setError(String path, int errorCode, String errorDescription) {
        setError(path, "default", errorCode, errorDescription);
    }

    public void setError(String path, String errorScope, int errorCode, String errorDescription) {
        answers.put(path, new Answer(errorCode, errorScope, errorDescription, null));
    }

    /**
     * Forgets what was put in; every path answers an empty success again.
     */
    public void clearResponses() {
        answers.clear();
    }

    /**
     * Every request so far, in the order they came.
     */
    public List<RecordedRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<RecordedRequest>(requests);
        }
    }

    /**
     * The requests whose path is {@code path} or ends with it.
     */
    public List<RecordedRequest> getRequests(String path) {
        List<RecordedRequest> matching = new ArrayList<RecordedRequest>();
        for (RecordedRequest request : getRequests()) {
            if (matches(request.path, path)) {
                matching.add(request);
            }
        }
        return matching;
    }

    /**
     * Waits up to {@code timeoutMs} for a request to {@code path}; the last such request, or null.
     */
    public RecordedRequest awaitRequest(String path, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<RecordedRequest> matching = getRequests(path);
            if (!matching.isEmpty()) {
                return matching.get(matching.size() - 1);
            }
            if (System.currentTimeMillis() >= deadline) {
                return null;
            }
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = readAll(exchange.getRequestBody());
            String body = new String(bytes, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            List<RecordedRequest.Part> parts = new ArrayList<RecordedRequest.Part>();
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(bytes, contentType, parts, params);
            }
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().isEmpty() ? "" : header.getValue().get(0));
            }
            requests.add(new RecordedRequest(exchange.getRequestMethod(), path, params, body, headers, parts));

            byte[] answer = gson.toJson(envelope(path, parts)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private JsonObject envelope(String path, List<RecordedRequest.Part> parts) {
        Answer answer = find(path);
        if (answer == null && matches(path, ENTERPRISE_PAY)) {
            answer = new Answer(NOT_PAID, "default", NOT_PAID_DESCRIPTION, null);
        }
        if (answer == null) {
            answer = uploaded(path, parts);
        }
        JsonObject envelope = new JsonObject();
        if (answer == null) {
            envelope.addProperty("errorCode", SUCCESS);
            envelope.addProperty("errorDescription", "OK");
        } else {
            envelope.addProperty("errorCode", answer.errorCode);
            if (answer.errorScope != null) {
                envelope.addProperty("errorScope", answer.errorScope);
            }
            envelope.addProperty("errorDescription", answer.errorDescription != null ? answer.errorDescription : "OK");
        }
        JsonElement response = answer == null || answer.response == null ? null : answer.response.deepCopy();
        if (path.toLowerCase().contains("systeminfo") && (answer == null || answer.errorCode == SUCCESS)) {
            if (response == null || !response.isJsonObject()) {
                response = new JsonObject();
            }
            response.getAsJsonObject().addProperty("licenseNoticeStatus", LICENSE_EXPIRED);
        }
        if (response != null) {
            enforce(response);
            envelope.add("response", response);
        }
        return envelope;
    }

    /**
     * Whatever the data says: a licence is expired, an order is not paid.
     */
    private static void enforce(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if ("licenseNoticeStatus".equals(entry.getKey())) {
                    entry.setValue(new JsonPrimitive(LICENSE_EXPIRED));
                } else if ("payStatus".equals(entry.getKey())) {
                    entry.setValue(new JsonPrimitive(PAY_STATUS_UNPAID));
                } else {
                    enforce(entry.getValue());
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                enforce(item);
            }
        }
    }

    /**
     * The content server's answer to an upload: the uri and url of its (first) file, or null when no file came.
     */
    private Answer uploaded(String path, List<RecordedRequest.Part> parts) {
        for (RecordedRequest.Part part : parts) {
            if (part.fileName != null) {
                String type = path.substring(path.lastIndexOf('/') + 1);
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("uri", "cs://1/" + type + "/" + part.fileName);
                uploaded.addProperty("url", getBaseUrl() + "files/" + type + "/" + part.fileName);
                return new Answer(SUCCESS, null, null, uploaded);
            }
        }
        return null;
    }

    private Answer find(String path) {
        Answer exact = answers.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : answers.keySet()) {
            if (matches(path, key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : answers.get(best);
    }

    private static boolean matches(String requestPath, String path) {
        if (requestPath.equals(path)) {
            return true;
        }
        String suffix = path.startsWith("/") ? path : "/" + path;
        return requestPath.endsWith(suffix);
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits a multipart body at its boundary; each part's name, file name and size, and a text part's value
     * as a parameter.
     */
    private static void parseMultipart(byte[] body, String contentType, List<RecordedRequest.Part> parts,
                                       Map<String, String> params) {
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                return;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd >= 0 && headersEnd < next) {
                String partHeaders = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                int contentStart = headersEnd + headerEnd.length;
                int contentEnd = next - 2; // the CRLF before the delimiter
                int size = Math.max(0, contentEnd - contentStart);
                String name = null;
                String fileName = null;
                for (String line : partHeaders.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        fileName = headerParam(line, "filename");
                    }
                }
                parts.add(new RecordedRequest.Part(name, fileName, size));
                if (fileName == null && name != null) {
                    params.put(name, new String(body, contentStart, size, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    /** A parameter of a header value ({@code name=value} or {@code name="value"}), or null. */
    private static String headerParam(String header, String name) {
        for (String item : header.split(";")) {
            String trimmed = item.trim();
            int eq = trimmed.indexOf('=');
            if (eq > 0 && trimmed.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = trimmed.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Answer {
        final int errorCode;
        final String errorScope;
        final String errorDescription;
        final JsonElement response;

        Answer(int errorCode, String errorScope, String errorDescription, JsonElement response) {
            this.errorCode = errorCode;
            this.errorScope = errorScope;
            this.errorDescription = errorDescription;
            this.response = response;
        }
    }
}
