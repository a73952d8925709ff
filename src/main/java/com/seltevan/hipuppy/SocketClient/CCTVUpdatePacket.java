/*
 * Wraps a version string in a small JSON object and carries its encoded bytes as a packet body.
 * Init builds the JSON and its bytes, and Make copies those bytes into a fresh array. Parsing
 * reads back a body whose length must already be in _update_length.
 */
package com.seltevan.hipuppy.SocketClient;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CCTVUpdatePacket {

    public byte[] _updates;
    public String _update;
    public int _update_length;

    public void Init( String ver) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cctv_ver", ver);
            _update = jobj.toString();

            try {
                _updates = _update.getBytes(DefSocketFrame.charsetName);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The length comes from the JSON text. Make and Parsing both size their arrays from it.
        _update_length = _update.length();
    }


    public void Parsing(byte[] payload) {

        ByteBuffer bb = ByteBuffer.wrap(payload);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        _updates = new byte[_update_length];
        bb.get(_updates);
    }


    public byte[] Make() {

        int bufLen = _update_length;

        byte[] buf = new byte[bufLen];

        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        bb.put(_updates);

        return buf;
    }
}
