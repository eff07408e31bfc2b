/*
 * Runs the downloader against a loopback HTTP server and checks the single message that the
 * shadowed nativeOnFinish logs, for memory and file downloads, resuming, errors and cancelling.
 * setUp clears the static resume map, which would otherwise carry over between tests, and builds
 * an activity so Cocos2dxHelper has one.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestHandle;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxDownloaderTest {
    static final String BODY = "0123456789abcdef";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A thread-safe list, since the server's handler threads add to it while the test reads it.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    HttpServer server;
    String url;
    Cocos2dxDownloader downloader;

    @Before
    public void setUp() throws Exception {
        // Answers "Accept-Ranges: bytes" and honours "Range: bytes=N-"; /missing answers 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            requests.add(exchange.getRequestMethod() + " " + range);
            // The Range value's non-digits are dropped: "bytes=4-" gives 4 and a body of
            // "456789abcdef".
            byte[] body = BODY.substring(range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""))).getBytes();
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            if (exchange.getRequestURI().getPath().equals("/missing")) {
                // Length -1 sends no body; the 404 reaches loopj's failure path.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A range answer is 206; HEAD gets headers only, with no body length.
                exchange.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : body.length);
                if (!head) exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        Cocos2dxDownloader._resumingSupport.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Id 7, a 5-second timeout and suffix ".tmp": every expected message starts with 7, and a
        // temp file is the file's name plus ".tmp".
        downloader = Cocos2dxDownloader.createDownloader(7, 5, ".tmp");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits for the native side's finish call and returns what the stand-in logged. */
    static String finish() throws InterruptedException {
        // 200 rounds of 50 ms allow ten seconds; each round idles the main looper so that posted
        // tasks and loopj callbacks run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Native");
            if (!logs.isEmpty()) {
                // Clearing lets the next call see only the next task's message.
                ShadowLog.clear();
                return logs.get(0).msg;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no finish call");
    }

    String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadToMemory() throws Exception {
        // An empty path asks for the body in memory, which comes back as the data argument.
        Cocos2dxDownloader.createTask(downloader, 1, url + "/data", "");
        assertEquals("nativeOnFinish 7 1 0 null " + BODY, finish());
        assertTrue(downloader._taskMap.isEmpty());
    }

    @Test
    public void downloadToFileAsksHostFirst() throws Exception {
        // The sub directory does not exist beforehand, so the download must create it.
        File file = new File(folder.getRoot(), "sub/data.bin");
        Cocos2dxDownloader.createTask(downloader, 2, url + "/data", file.getPath());
        assertEquals("nativeOnFinish 7 2 0 null null", finish());
        // A host not yet in the map costs one HEAD before the GET, and neither request sends a
        // Range.
        assertEquals("[HEAD null, GET null]", requests.toString());
        assertTrue(Cocos2dxDownloader._resumingSupport.get("127.0.0.1"));
        assertEquals(BODY, read(file));
        assertFalse(new File(file + ".tmp").exists());
    }

    @Test
    public void resumedDownloadAppendsRest() throws Exception {
        Cocos2dxDownloader._resumingSupport.put("127.0.0.1", true);
        File file = new File(folder.getRoot(), "data.bin");
        // Four bytes are already in the temp file, so the GET must ask from byte 4, and the 12
        // bytes returned are appended to give all 16.
        Files.write(new File(file + ".tmp").toPath(), "0123".getBytes());
        Cocos2dxDownloader.createTask(downloader, 3, url + "/data", file.getPath());
        assertEquals("nativeOnFinish 7 3 0 null null", finish());
        assertEquals("[GET bytes=4-]", requests.toString());
        assertEquals(BODY, read(file));
    }

    @Test
    public void errorsReachNativeSide() throws Exception {
        // The space makes the URL unusable, so the task cannot be created; the message names the
        // URL and the data is null.
        Cocos2dxDownloader.createTask(downloader, 4, "http://bad host/data", folder.getRoot() + "/a");
        assertEquals("nativeOnFinish 7 4 -1 Can't create DownloadTask for http://bad host/data null", finish());

        // The path names the temp folder itself, a directory, and fails with the same message.
        Cocos2dxDownloader.createTask(downloader, 5, url + "/data", folder.getRoot().getPath());
        assertTrue(finish().startsWith("nativeOnFinish 7 5 -1 Can't create DownloadTask"));

        File missing = new File(folder.getRoot(), "missing.bin");
        // For a file path the HEAD gets 404, and the failure must leave no file behind.
        Cocos2dxDownloader.createTask(downloader, 6, url + "/missing", missing.getPath());
        assertTrue(finish().startsWith("nativeOnFinish 7 6 -1 "));
        assertFalse(missing.exists());

        // The in-memory path fails through DownloadDataHandler, also with -1.
        Cocos2dxDownloader.createTask(downloader, 7, url + "/missing", "");
        assertTrue(finish().startsWith("nativeOnFinish 7 7 -1 "));
    }

    @Test
    public void cancelAllRequests() throws Exception {
        // A socket that never answers keeps the request running.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Cocos2dxDownloader.createTask(downloader, 8, "http://127.0.0.1:" + silent.getLocalPort(), "");
            Cocos2dxDownloader.cancelAllRequests(downloader);
            // The entry is still present because the task never finished; the start ran at once on
            // the main thread.
            RequestHandle handle = downloader._taskMap.get(8).task;
            for (int i = 0; i < 100 && !handle.isCancelled(); i++) {
                Thread.sleep(50); // loopj cancels on a thread of its own
            }
            assertTrue(handle.isCancelled());
        }
    }
}
