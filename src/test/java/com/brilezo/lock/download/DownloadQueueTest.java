package com.brilezo.lock.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilezo.lock.standin.LockerStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** The download queue against files of the stand-in server: progress, the end, and a resume after a cut. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private LockerStandInServer server;

    /** Records progress and the end of one download. */
    static final class Recorder implements CompletionListener, ProgressListener {
        final AtomicLong firstProgress = new AtomicLong(-1);
        final AtomicLong lastProgress = new AtomicLong(-1);
        volatile long total;
        volatile boolean success;
        volatile Runnable onFirstBytes;
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onProgress(DownloadTask2 task, long downloaded, long total) {
            // Only the first reported count is kept; above zero means the download continued from
            // saved progress instead of starting over.
            firstProgress.compareAndSet(-1, downloaded);
            lastProgress.set(downloaded);
            this.total = total;
            Runnable r = onFirstBytes;
            // Runs the hook once, on the first progress that carries bytes, so the server can be
            // stopped partway through the transfer.
            if (r != null && downloaded > 0) {
                onFirstBytes = null;
                r.run();
            }
        }

        @Override
        public void onComplete(DownloadTask2 task, boolean success, boolean badAddress) {
            this.success = success;
            done.countDown();
        }
    }

    @Before
    public void startServer() throws IOException {
        data = tmp.newFolder("server-data");
        // Port 0 lets the server pick a free port; the resume test reads it back and restarts on
        // the same one.
        server = LockerStandInServer.start(0, data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Recorder download(String url, File to, Runnable onFirstBytes) throws InterruptedException {
        Recorder r = new Recorder();
        r.onFirstBytes = onFirstBytes;
        DownloadTask2 t = new DownloadTask2();
        t.url = url;
        t.filePath = to.getPath();
        t.flags = 2;
        t.handler = r;
        DownloadManager m = new DownloadManager();
        m.enqueue(t, false, false);
        m.setListener(r);
        m.start();
        // Fails the test if neither success nor failure arrives within 20 seconds.
        assertTrue("download ended", r.done.await(20, TimeUnit.SECONDS));
        return r;
    }

    @Test
    public void aZipIsDownloadedWithProgressAndResumedAfterACut() throws Exception {
        // Seeded random bytes give the same 614400-byte content on every run, compared byte for
        // byte at the end.
        byte[] zip = new byte[600 * 1024];
        new Random(3).nextBytes(zip);
        new File(data, "scenes").mkdirs();
        Files.write(new File(data, "scenes/SCRIPT.zip").toPath(), zip);
        String url = server.getBaseUrl() + "/files/scenes/SCRIPT.zip";
        File to = new File(tmp.newFolder("Temp"), "x.zip");
        // Kept so the restarted server answers at the same URL the partial download was started
        // from.
        final int port = server.getPort();

        Recorder cut = download(url, to, () -> server.stop());
        assertFalse(cut.success);
        // The .seg file beside the target holds the progress a later download resumes from.
        assertTrue("progress kept for a resume", new File(to.getPath() + ".seg").exists());

        server = LockerStandInServer.start(port, data);
        Recorder resumed = download(url, to, null);
        assertTrue(resumed.success);
        assertTrue("resumed, not restarted", resumed.firstProgress.get() > 0);
        assertEquals(zip.length, resumed.lastProgress.get());
        assertEquals(zip.length, resumed.total);
        assertArrayEquals(zip, Files.readAllBytes(to.toPath()));
        // A finished download removes its .seg file.
        assertFalse(new File(to.getPath() + ".seg").exists());
    }

    @Test
    public void aMissingFileEndsInFailure() throws Exception {
        Recorder r = download(server.getBaseUrl() + "/files/scenes/none.zip", new File(tmp.getRoot(), "n.zip"), null);
        assertFalse(r.success);
    }
}
