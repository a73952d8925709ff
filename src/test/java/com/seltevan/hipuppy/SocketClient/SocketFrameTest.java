/*
 * Checks that a frame built by MakeFrame for a music-play command to id 1 parses back into the
 * same command, target id and payload, and that GetPayloadToString reads the payload's text.
 */
package com.seltevan.hipuppy.SocketClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SocketFrameTest {

    @Test
    public void builtFrameParsesBack() {
        byte[] payload = "song.mp3".getBytes();
        byte[] frame = new SocketFrame().MakeFrame(DefSocketFrame.ID_APP, 1L, 0L, DefSocketFrame.CMD_MUSIC_PLAY, payload);
        SocketFrame parsed = new SocketFrame(frame);
        assertEquals(DefSocketFrame.CMD_MUSIC_PLAY, parsed._cmd);
        assertEquals(1L, parsed._to_id);
        assertArrayEquals(payload, parsed._payload);
        assertEquals("song", parsed.GetPayloadToString(0, 4));
    }
}
