/*
 * Stand-in for the JSY debug server that a developer's editor runs: a WebSocket server on
 * 127.0.0.1 (okhttp's mockwebserver) that accepts the device's debug link, shows each frame the
 * device sends, sends publishToDevice and revert requests, and serves the published files over
 * HTTP at /download?id=&type=&version=.
 *
 * Run: java -Djsydebug.port=<port> jsydebug.server.JSYDebugServer (the port setting; 0 or unset
 * takes any free port), then type
 *   publish <id> <Interpreter|Trigger|Edge> <version> <file> [temp]
 *   revert <id> <Interpreter|Trigger|Edge> [temp]
 * and point the app at it with IJSYDebugger.connect("ws://127.0.0.1:<port>/").
 */
package jsydebug.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class JSYDebugServer extends Dispatcher {
    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final BlockingQueue<JsonObject> mFrames = new LinkedBlockingQueue<>();
    private volatile WebSocket mDevice;

    /**
     * Starts on 127.0.0.1; port 0 takes any free port.
     */
    public JSYDebugServer(int port) throws IOException {
        mServer.setDispatcher(this);
        mServer.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /**
     * The address the device connects to.
     */
    public String getUrl() {
        return "ws://127.0.0.1:" + mServer.getPort() + "/";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().startsWith("/download")) {
            okhttp3.HttpUrl url = request.getRequestUrl();
            byte[] bytes = mFiles.get(key(url.queryParameter("id"), url.queryParameter("type"),
                    url.queryParameter("version")));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(bytes));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mDevice = webSocket;
                System.out.println("device connected");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                System.out.println(show(frame));
                mFrames.add(frame);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
                mDevice = null;
                System.out.println("device disconnected");
            }
        });
    }

    /**
     * Serves the file and asks the device to download and deploy it; gives the request's uuid.
     */
    public String publishToDevice(String id, String type, String version, byte[] file, boolean isTemp) {
        mFiles.put(key(id, type, version), file);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("type", type);
        data.addProperty("version", version);
        data.addProperty("isTemp", isTemp);
        return sendRequest("publishToDevice", data);
    }

    /**
     * Asks the device to undo the deploy of a resource; gives the request's uuid.
     */
    public String revert(String id, String type, boolean isTemp) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("type", type);
        data.addProperty("isTemp", isTemp);
        return sendRequest("revert", data);
    }

    /**
     * Sends a request frame with the given command and data to the connected device.
     */
    public String sendRequest(String cmd, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("cmd", cmd);
        body.add("data", data);
        JsonObject frame = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        frame.addProperty("category", "request");
        frame.addProperty("uuid", uuid);
        frame.add("body", body);
        WebSocket device = mDevice;
        if (device == null) {
            throw new IllegalStateException("no device connected");
        }
        device.send(frame.toString());
        return uuid;
    }

    /**
     * Waits for the next frame from the device that is a response to uuid (when cmd is null) or a
     * request with that cmd, or any frame when both are null; frames before it are dropped. Gives
     * null on timeout.
     */
    public JsonObject awaitFrame(String cmd, String uuid, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            JsonObject frame = mFrames.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (frame == null) {
                return null;
            }
            JsonObject body = frame.getAsJsonObject("body");
            boolean match = cmd == null
                    ? uuid == null || frame.has("uuid") && uuid.equals(frame.get("uuid").getAsString())
                    : body != null && body.has("cmd") && cmd.equals(body.get("cmd").getAsString());
            if (match) {
                return frame;
            }
        }
    }

    public void stop() throws IOException {
        mServer.shutdown();
    }

    /**
     * A device frame as the developer reads it: log lines with their level, console text,
     * responses with their code; other frames as they came.
     */
    static String show(JsonObject frame) {
        JsonObject body = frame.getAsJsonObject("body");
        if (body == null || !body.has("cmd")) {
            return "device response " + frame.get("uuid") + ": " + body;
        }
        JsonObject data = body.getAsJsonObject("data");
        switch (body.get("cmd").getAsString()) {
            case "appendLog":
                return "device log [" + data.get("level").getAsString() + "] " + data.get("text").getAsString();
            case "appendDebugConsole":
                return "device console: " + data.get("content").getAsString();
            default:
                return "device " + body.get("cmd").getAsString() + ": " + data;
        }
    }

    private static String key(String id, String type, String version) {
        return id + "/" + type + "/" + version;
    }

    public static void main(String[] args) throws Exception {
        JSYDebugServer server = new JSYDebugServer(Integer.getInteger("jsydebug.port", 0));
        System.out.println("JSY debug server at " + server.getUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equals("publish") && words.length >= 5) {
                    server.publishToDevice(words[1], words[2], words[3],
                            Files.readAllBytes(Paths.get(words[4])), words.length > 5);
                } else if (words[0].equals("revert") && words.length >= 3) {
                    server.revert(words[1], words[2], words.length > 3);
                } else if (!words[0].isEmpty()) {
                    System.out.println("commands: publish <id> <type> <version> <file> [temp] | revert <id> <type> [temp]");
                }
            } catch (RuntimeException | IOException e) {
                System.out.println(e.getMessage());
            }
        }
        server.stop();
    }
}
