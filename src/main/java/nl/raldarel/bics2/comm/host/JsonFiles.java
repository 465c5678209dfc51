/*
 * Shares one Gson configured for the host's JSON files and reads a settings file or bundled
 * resource as a JSON object. Java Duration and ZonedDateTime are read from their ISO-8601 text. A
 * Joda Duration is parsed as a Joda Period and then converted to a standard duration, so PT10S
 * gives ten seconds, while a period with months or years cannot be converted.
 */
package nl.raldarel.bics2.comm.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.function.Function;

/**
 * Reads the JSON files of the host: times as ISO-8601 text (durations such as "PT10S").
 */
final class JsonFiles {

    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Duration.class, adapter(Duration::parse))
            .registerTypeAdapter(org.joda.time.Duration.class, adapter(org.joda.time.Period::parse,
                    org.joda.time.Period::toStandardDuration))
            .registerTypeAdapter(ZonedDateTime.class, adapter(ZonedDateTime::parse))
            .create();

    private JsonFiles() {
    }

    /**
     * @param file the file to read, or {@code null} for the resource
     * @param resource the built-in resource
     * @return the JSON object of the file
     */
    static JsonObject read(final Path file, final String resource) {
        // A null file selects the classpath resource; either stream is closed after parsing.
        try (InputStream in = file == null ? JsonFiles.class.getResourceAsStream(resource) : Files.newInputStream(file)) {
            // The top-level JSON value must be an object, or getAsJsonObject throws.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <T> TypeAdapter<T> adapter(final Function<String, T> parse) {
        return adapter(parse, Function.identity());
    }

    /**
     * parse turns the text into an intermediate value and convert maps that to the stored type;
     * the one-argument form uses identity.
     */
    private static <P, T> TypeAdapter<T> adapter(final Function<String, P> parse, final Function<P, T> convert) {
        return new TypeAdapter<T>() {
            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                // toString gives ISO-8601 text for all three registered types, so written values
                // can be read back by the same adapter.
                out.value(value.toString());
            }

            @Override
            public T read(final JsonReader in) throws IOException {
                // A JSON null gives null without calling parse.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return convert.apply(parse.apply(in.nextString()));
            }
        }.nullSafe();
    }
}
