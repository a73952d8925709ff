// Stand-in for TUTK's byte helper Packet.
package com.tutk.IOTC;

public class Packet {
	// little-endian int from the first (up to) four bytes
	public static int byteArrayToInt_Little(byte[] b) {
		int v = 0;
		for (int i = Math.min(4, b.length) - 1; i >= 0; i--)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}
}
