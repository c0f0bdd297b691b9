package com.android.voice.web.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.voice.web.event.AudioResultEventSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

public class FunasrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final BlockingQueue<String> texts = new LinkedBlockingQueue<>();
    private final AudioResultEventSource source = new AudioResultEventSource();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, tmp.newFolder()).start();
        // Raw 16 kHz PCM: 0.5 s tone, 0.5 s silence, 0.5 s tone.
        byte[] pcm = new byte[16000 * 3];
        for (int i = 0; i < pcm.length / 2; i++) {
            // i % 16000 < 8000 gives a tone for samples 0-7999 and 16000-23999 and silence in
            // between, matching the two expected segments 0.0-0.5 s and 1.0-1.5 s.
            short s = (short) (i % 16000 < 8000 ? 8000 * Math.sin(i * 0.2) : 0);
            // Samples are written little-endian, low byte first.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Files.write(server.store.file("meeting.pcm").toPath(), pcm);
        source.addListener(texts::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void awaitClosed(ClientThread thread) throws InterruptedException {
        // Polls every 10 ms for up to 500 rounds, about 5 s, then asserts.
        for (int i = 0; i < 500 && !thread.c.isClosed(); i++) {
            Thread.sleep(10);
        }
        assertTrue(thread.c.isClosed());
    }

    @Test
    public void remoteClientDeliversTheStoredFilesSegments() throws Exception {
        new FunasrWsService().remoteFunasrWsClient(server.funasr.url(), null, "meeting.pcm", source);
        assertEquals("第1段 0.0-0.5秒 说话人1", texts.poll(5, TimeUnit.SECONDS));
        assertEquals("第2段 1.0-1.5秒 说话人1", texts.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void stoppingTheThreadClosesTheClient() throws Exception {
        ClientThread thread = new ClientThread(server.funasr.url(), null, "meeting.pcm", source, null);
        // run() is called directly, so its body executes on the test thread.
        thread.run();
        // Waiting for the first text ensures the client has connected before it is checked as
        // open.
        texts.poll(5, TimeUnit.SECONDS);
        assertTrue(thread.c.isOpen());
        thread.stop();
        awaitClosed(thread);
    }

    @Test
    public void unreachableServerEndsInTheErrorPath() throws Exception {
        // Port 1 is expected to refuse the connection.
        ClientThread thread = new ClientThread("ws://127.0.0.1:1/", null, "meeting.pcm", source, null);
        thread.run();
        awaitClosed(thread);
        assertTrue(texts.isEmpty());
    }
}
