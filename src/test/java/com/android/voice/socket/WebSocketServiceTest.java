package com.android.voice.socket;

import static com.android.voice.RecordTesting.await;
import static com.android.voice.RecordTesting.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.voice.RecordTesting;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private WebSocketService service;

    @Before
    public void setUp() throws Exception {
        server = RecordTesting.server(tmp.newFolder());
        RecordTesting.signIn(server);
        RecordTesting.speak();
    }

    @After
    public void tearDown() {
        service.prepareShutdown();
        server.stop();
    }

    @Test
    public void reconnectsAfterTheServerDropsTheSocket() throws Exception {
        service = Robolectric.buildService(WebSocketService.class, WebSocketService.createIntent(RuntimeEnvironment.getApplication())).create().get();
        await(() -> count(server, "realtime open") == 1);
        for (WebSocket connection : server.realtime.getConnections()) {
            connection.close();
        }
        await(() -> count(server, "realtime open") == 2);
        service.sendRequest(WsObjectPool.newPongRequest());
        await(() -> count(server, "realtime pong") == 1);
    }

    @Test
    public void mp3RecordingWritesAnMp3File() throws Exception {
        service = Robolectric.buildService(WebSocketService.class, WebSocketService.createIntent(RuntimeEnvironment.getApplication(), 2)).create().get();
        await(() -> count(server, "realtime open") == 1);
        service.sendRecordRequest(new WsRequest(SocketConstants.EVENT_START), true);
        Thread.sleep(600);
        service.sendRecordRequest(new WsRequest(SocketConstants.EVENT_END), false);
        service.closeFos();
        assertTrue(service.mRecorderPath.endsWith(".mp3"));
        // MPEG-2 layer III frames, 64 kbps at 16 kHz mono (288 bytes, 576 samples each), end to end.
        byte[] mp3 = Files.readAllBytes(Paths.get(service.mRecorderPath));
        int frames = 0;
        for (int at = 0; at < mp3.length; frames++) {
            assertEquals(0xff, mp3[at] & 0xff);
            assertEquals(0xf3, mp3[at + 1] & 0xff);
            assertEquals(0x88, mp3[at + 2] & 0xfc);
            assertEquals(0xc0, mp3[at + 3] & 0xc0);
            at += 288 + ((mp3[at + 2] >> 1) & 1);
        }
        assertTrue(frames * 576 / 16 > 2000);
    }
}
