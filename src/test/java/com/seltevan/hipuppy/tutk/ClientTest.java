/*
 * Robolectric tests of the Client singleton, talking to a camera by the UID CAM-TEST-1. connect
 * opens a data session before each test and disconnect closes it after, so every test starts with
 * a session open. The status helper sends a status request and parses the reply payload as JSON.
 * The status and volume tests compare that reply before and after a change. The last three tests
 * check that the live view and the event video download release their audio track or close their
 * session when they stop or fail.
 */
package com.seltevan.hipuppy.tutk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.seltevan.hipuppy.SocketClient.SocketFrame;
import com.seltevan.hipuppy.SocketClient.VolumePacket;
import com.tutk.IOTC.IOTCAPIs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    private Client client;

    @Before
    public void connect() {
        client = Client.getInstance(RuntimeEnvironment.getApplication());
        // startData gives a negative value on failure, so any non-negative result counts as
        // connected.
        assertTrue(client.startData("CAM-TEST-1") >= 0);
    }

    @After
    public void disconnect() {
        client.stopData();
    }

    @Test
    public void statusFrameGetsCompleteStatusReply() throws Exception {
        JSONObject status = status();
        for (String key : new String[] {"version", "camera_on", "volume", "activity", "noise", "temp", "humidity", "playing_music"})
            assertTrue(key, status.has(key));
        assertEquals(0x12, client.getDataParsing(0, 2));
    }

    @Test
    public void volumeFrameChangesNextStatus() throws Exception {
        // Picks 3 when the camera already reports 7, and 7 otherwise, so the second status read
        // proves a change whatever the starting volume.
        String volume = "7".equals(status().getString("volume")) ? "3" : "7";
        VolumePacket packet = new VolumePacket();
        packet.Init(volume);
        byte[] payload = packet.Make();
        // Command byte 9 carries the volume packet, and 0 is the result expected from a send that
        // went through.
        assertEquals(0, client.ClientTransData2((byte) 9, payload, payload.length));
        assertEquals(volume, status().getString("volume"));
    }

    @Test
    public void liveSoundReleasesItsTrackWhenStopped() throws Exception {
        AudioTrack[] track = new AudioTrack[1];
        // The listener fires when a shadow track receives audio, which captures the track the live
        // view created.
        ShadowAudioTrack.addAudioDataListener((t, data, format) -> track[0] = t);
        client.setListener(view);
        assertEquals(0, client.start("CAM-TEST-1"));
        // Polls up to 300 times at 10 ms, about three seconds, for the first audio write before
        // stopping.
        for (int i = 0; i < 300 && track[0] == null; i++) Thread.sleep(10);
        client.stop();
        // A released AudioTrack reports STATE_UNINITIALIZED, so this passes only once stop() has
        // released the track.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track[0].getState());
    }

    @Test
    public void failedLiveStartClosesItsSession() {
        client.setListener(view);
        assertEquals(-1, client.start("")); // no camera answers an empty UID
        // Stopping the id left in nSid must fail, which shows the session opened by the failed
        // start was already closed.
        assertTrue(IOTCAPIs.IOTC_Connect_Stop_BySID(client.nSid) < 0);
    }

    @Test
    public void eventVideoTheCameraLacksClosesItsSession() {
        ClientTask.getInstance().setUID("CAM-TEST-1");
        ClientTask.ReqVideoFileAsyncTask2 get = ClientTask.getInstance().new ReqVideoFileAsyncTask2(RuntimeEnvironment.getApplication(), "none.avi");
        // doInBackground runs directly on the test thread, so its result is checked without an
        // executor.
        assertEquals(213, (int) get.doInBackground()); // the camera answers that it has no such file
        assertTrue(IOTCAPIs.IOTC_Connect_Stop_BySID(client.nSid) < 0);
    }

    /** A live view that shows nothing. */
    private final TUTKClientListener view = new TUTKClientListener() {
        public void onRecevie(byte[] data, int length) { }
        public void onConnecting() { }
        public void onConnected() { }
        public void onEnding() { }
        public void onEnd() { }
    };

    private JSONObject status() throws Exception {
        // Command byte 2 with no payload asks for status; the reply is then read from client.up
        // and must carry command 0x12.
        assertEquals(0, client.ClientTransData2((byte) 2, null, 0));
        SocketFrame reply = new SocketFrame(client.up.GetPacket(true));
        assertEquals(0x12, reply._cmd);
        return new JSONObject(reply.GetPayloadToString(0, reply._payloadSize));
    }
}
