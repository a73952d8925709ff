/*
 * Wraps a volume value in a small JSON object and carries its encoded text as a packet body. Init
 * builds the JSON and its bytes, and Make copies them into a new array. Parsing decodes a body
 * whose length is taken from _volumes_length.
 */
package com.seltevan.hipuppy.SocketClient;

import com.seltevan.hipuppy.UserUtil.Util_Byte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumePacket {

	public byte[] _volumes;
	public String _strVolume;
	public String _volume;
	public int _volumes_length;

	public void Init( String volume) {

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("volume", volume);
			_volume = jobj.toString();

			try {
				_volumes = _volume.getBytes(DefSocketFrame.charsetName);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The count comes from the JSON text. Make sizes its buffer from it, so _volumes must not
		// be longer than this value.
		_volumes_length = _volume.length();
	}


	/**
	 * Reads exactly _volumes_length bytes, which must be set beforehand; the decoded text goes
	 * into _strVolume.
	 */
	public void Parsing(byte[] payload) {

		ByteBuffer bb = ByteBuffer.wrap(payload);
		bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		_volumes = new byte[_volumes_length];
		bb.get(_volumes);
		_strVolume = Util_Byte.byteToString(_volumes, 0, _volumes.length, DefSocketFrame.charsetName);
	}


	public byte[] Make() {

		int bufLen = _volumes_length;

		byte[] buf = new byte[bufLen];

		ByteBuffer bb = ByteBuffer.wrap(buf);
		bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		bb.put(_volumes);

		return buf;
	}
}
