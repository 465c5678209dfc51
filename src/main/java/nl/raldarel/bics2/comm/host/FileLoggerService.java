/*
 * Writes the communication log to one file. getCommLogger returns a logger for a single source
 * class, and each info or warn call appends one line: the clock's current time, the level, the
 * source's simple name and the message. Every logger from the same service locks the service
 * instance while writing, so lines from different threads are not interleaved.
 */
package nl.raldarel.bics2.comm.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Clock;
import java.time.ZonedDateTime;

import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.access.applic.ILoggerService;

/**
 * The communication log: a log file of its own.
 */
final class FileLoggerService implements ILoggerService {

    private final Path file;

    private final Clock clock;

    FileLoggerService(final Path file, final Clock clock) {
        this.file = file;
        this.clock = clock;
    }

    @Override
    public ILogService getCommLogger(final Class<?> source) {
        return new ILogService() {
            @Override
            public void info(final String message) {
                write("INFO", message);
            }

            @Override
            public void warn(final String message) {
                write("WARN", message);
            }

            // The file is opened, appended to and closed for each line; CREATE makes the file on
            // the first write and APPEND keeps earlier lines.
            private void write(final String level, final String message) {
                String line = ZonedDateTime.now(clock) + " " + level + " " + source.getSimpleName() + ": " + message
                        + System.lineSeparator();
                synchronized (FileLoggerService.this) {
                    try {
                        Files.writeString(file, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                                StandardOpenOption.APPEND);
                    } catch (IOException e) {
                        // An I/O failure reaches the caller of info or warn as an unchecked
                        // exception.
                        throw new UncheckedIOException(e);
                    }
                }
            }
        };
    }
}
