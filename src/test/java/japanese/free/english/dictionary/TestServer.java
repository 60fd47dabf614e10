package japanese.free.english.dictionary;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.Callable;

import standin.DictionaryServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in server (stubs/server) in-process for tests. */
public class TestServer {
    private static DictionaryServer server;
    private static File data;

    /**
     * Starts the server once on a free port of 127.0.0.1, points the app at it (system property
     * dictionary.server) and returns its URL. Each call restores the server's data from
     * stubs/server/data, so changes made through data() last until the next start().
     */
    public static synchronized String start() {
        try {
            if (server == null) {
                data = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "server-data").toFile();
                copy(Paths.get("stubs/server/data"), data.toPath());
                server = DictionaryServer.start(0, data);
            } else {
                copy(Paths.get("stubs/server/data"), data.toPath());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("dictionary.server", server.url());
        return server.url();
    }

    /**
     * The folder the server answers from, a copy of stubs/server/data: a test may rewrite a file
     * (e.g. "package=x" in version.properties) or delete one (its requests then get an error answer
     * or 404); start() restores it.
     */
    public static synchronized File data() {
        if (server == null) {
            start();
        }
        return data;
    }

    /** Idles the main looper, with short sleeps, until condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + condition);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void copy(final Path from, final Path to) throws IOException {
        Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) throws IOException {
                Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
