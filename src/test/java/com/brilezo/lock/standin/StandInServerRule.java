package com.brilezo.lock.standin;

import android.os.Environment;

import com.brilezo.lock.net.LockerApi;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Starts the stand-in backend on a copy of stubs/server-data, points LockerApi at it and mounts external storage. */
public final class StandInServerRule extends ExternalResource {
    private final TemporaryFolder tmp = new TemporaryFolder();
    public LockerStandInServer server;
    public File data;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        data = tmp.newFolder("server-data");
        // Relative to the working directory, so the tests must run from the module root or the
        // walk finds nothing to copy.
        Path from = Paths.get("stubs/server-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The first walked path is the source root itself; it relativizes to "" and
                // resolves to data, which createDirectories leaves as it is.
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = LockerStandInServer.start(0, data);
        // Both hosts point at one server, so API and weather requests read and write the same data
        // folder.
        LockerApi.apiHost = LockerApi.weatherHost = server.getBaseUrl();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void after() {
        server.stop();
        tmp.delete();
    }

    /** The text the server wrote to received/name, or "" when nothing came. */
    public String received(String name) throws Exception {
        File f = new File(data, "received/" + name);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** Polls cond (running the main looper between tries) for up to 20 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // The deadline is on the wall clock, not the looper's clock, so idling the looper never
        // shortens it.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Main-thread posts from background work run before each check, so cond sees what they
            // set.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
