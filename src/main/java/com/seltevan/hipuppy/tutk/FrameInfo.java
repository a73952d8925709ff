package com.seltevan.hipuppy.tutk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 16-byte frame header sent with each audio packet: codec id, flags, camera index, online
 * count, reserved bytes and a timestamp, little-endian.
 */
public class FrameInfo {

	public byte[] parseContent(short codecId, byte flags) {
		ByteBuffer bb = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(codecId);
		bb.put(flags);
		bb.putInt(12, (int) System.currentTimeMillis());
		return bb.array();
	}
}
