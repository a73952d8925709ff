package com.seltevan.hipuppy.tutk;

import com.seltevan.hipuppy.SocketClient.DefSocketFrame;
import com.seltevan.hipuppy.SocketClient.SocketFrame;

import java.util.Arrays;

/**
 * Builds the app's command frames and reads the camera's replies.
 */
public class TUTKData {

	public byte[] getData(byte cmd, byte[] payload, int len) {
		byte[] data = payload == null ? null : Arrays.copyOf(payload, len);
		return new SocketFrame().MakeFrame(DefSocketFrame.ID_APP, 0, 0, cmd, data);
	}

	public byte[] getPayload(byte[] buf) {
		return new SocketFrame(buf)._payload;
	}

	/**
	 * The reply's command byte, signed: an error frame (CMD_ERROR) gives -1.
	 */
	public int getCMD(byte[] buf) {
		return buf[DefSocketFrame.IDX_CMD];
	}
}
