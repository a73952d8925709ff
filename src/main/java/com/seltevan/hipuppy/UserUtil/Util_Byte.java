/*
 * Converts between strings and bytes through a named charset, reads four-byte integers in either
 * byte order, and logs the first len bytes of an array as hex.
 */
package com.seltevan.hipuppy.UserUtil;

import android.util.Log;

import java.nio.charset.Charset;

/**
 * Byte helpers of the socket frames; none of them throws a checked exception.
 */
public class Util_Byte {

	public static String byteToString(byte[] b, int off, int len, String charset)
	{
		return new String(b, off, len, Charset.forName(charset));
	}

	public static byte[] stirngToByte(String s, String charset)
	{
		return s.getBytes(Charset.forName(charset));
	}

	public static long byteToInt32(byte[] b, int off, boolean bigEndian)
	{
		// Narrowing to int makes the top bit a sign, so bytes FF FF FF FF give -1 here but
		// 4294967295 from byteToUInt32.
		return (int) byteToUInt32(b, off, bigEndian);
	}

	public static long byteToUInt32(byte[] b, int off, boolean bigEndian)
	{
		long val = 0;
		for (int i = 0; i < 4; i++)
		{
			// Little-endian walks from off+3 down to off, so bytes 01 00 00 00 read as 1.
			int idx = bigEndian ? off + i : off + 3 - i;
			val = (val << 8) | (b[idx] & 0xFF);
		}
		return val;
	}

	public static void LogToHexString(String tag, byte[] b, int len)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append(String.format("%02X ", b[i]));
		Log.d(tag, sb.toString());
	}
}
