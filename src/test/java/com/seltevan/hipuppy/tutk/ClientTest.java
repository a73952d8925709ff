package com.seltevan.hipuppy.tutk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltevan.hipuppy.SocketClient.SocketFrame;
import com.seltevan.hipuppy.SocketClient.VolumePacket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    private Client client;

    @Before
    public void connect() {
        client = Client.getInstance(RuntimeEnvironment.getApplication());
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
        String volume = "7".equals(status().getString("volume")) ? "3" : "7";
        VolumePacket packet = new VolumePacket();
        packet.Init(volume);
        byte[] payload = packet.Make();
        assertEquals(0, client.ClientTransData2((byte) 9, payload, payload.length));
        assertEquals(volume, status().getString("volume"));
    }

    private JSONObject status() throws Exception {
        assertEquals(0, client.ClientTransData2((byte) 2, null, 0));
        SocketFrame reply = new SocketFrame(client.up.GetPacket(true));
        assertEquals(0x12, reply._cmd);
        return new JSONObject(reply.GetPayloadToString(0, reply._payloadSize));
    }
}
