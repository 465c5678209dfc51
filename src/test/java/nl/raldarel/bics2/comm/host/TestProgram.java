package nl.raldarel.bics2.comm.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Starts the program as its main class does, on the built-in settings with a SOAP port and folders of the test's
 * own, and with the given settings groups merged in (field by field).
 */
public final class TestProgram {

    private TestProgram() {
    }

    /**
     * @param dir the test's folder: settings, database, demo folders and log go there
     * @param port the port of the SOAP services
     * @param overrides settings groups as JSON, e.g. {"cl_home_account": {"runMode": "RUN"}}
     * @return the started program
     */
    public static CommunicationLayerMain start(final Path dir, final int port, final String overrides)
            throws IOException {
        JsonObject settings = JsonFiles.read(null, "/bics2-settings.json");
        // Applied before the caller's overrides, so a test may still replace these host and demo
        // values.
        merge(settings, JsonParser.parseString("{\"host\": {\"soapBaseUrl\": \"http://localhost:" + port
                + "/bics2\", \"dataFolder\": \"" + json(dir.resolve("data")) + "\"}, \"cl_demo_config\": "
                + "{\"rootPath\": \"" + json(dir.resolve("demo")) + "\"}}").getAsJsonObject());
        merge(settings, JsonParser.parseString(overrides).getAsJsonObject());
        Path file = dir.resolve("settings.json");
        Files.writeString(file, settings.toString());
        return CommunicationLayerMain.start(file);
    }

    /**
     * @param dir the test's folder given to {@link #start}
     * @return the communication log written so far
     */
    public static String communicationLog(final Path dir) throws IOException {
        Path log = dir.resolve("data").resolve("communication.log");
        // "" until the program has written a log.
        return Files.exists(log) ? Files.readString(log) : "";
    }

    /**
     * One level deep: each key inside a group replaces the old value whole. A nested object such
     * as host.proxy is replaced, not merged. Every group in overrides must be a JSON object, or
     * getAsJsonObject throws.
     */
    private static void merge(final JsonObject settings, final JsonObject overrides) {
        for (Map.Entry<String, JsonElement> group : overrides.entrySet()) {
            if (!settings.has(group.getKey())) {
                settings.add(group.getKey(), new JsonObject());
            }
            group.getValue().getAsJsonObject().entrySet()
                    .forEach(e -> settings.getAsJsonObject(group.getKey()).add(e.getKey(), e.getValue()));
        }
    }

    private static String json(final Path path) {
        // The path goes into a JSON string literal, so backslashes are doubled: C:\tmp becomes
        // C:\\tmp.
        return path.toAbsolutePath().toString().replace("\\", "\\\\");
    }
}
