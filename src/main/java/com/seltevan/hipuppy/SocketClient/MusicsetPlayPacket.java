/*
 * Encodes a play request body of one flag byte followed by a file name, and decodes it again. Init
 * sets the name and parses the flag from text. Parsing needs _file_name_len set beforehand, since
 * the body carries no length field.
 */
package com.seltevan.hipuppy.SocketClient;

import com.seltevan.hipuppy.UserUtil.Util_Byte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MusicsetPlayPacket {

    public byte[] _file_name;
    public String _strFileName;
    public int _file_name_len;
    public byte _play = 0x01; // 0x01:곡파일 전송 후 재생 0x00:전송만

    public int _total = 0;

    public void Init( String fileName, String play) {

        _strFileName = fileName;

        try {
            _file_name = fileName.getBytes( DefSocketFrame.charsetName);
            // A play string that is not a byte number throws NumberFormatException, which this
            // catch does not handle.
            _play = Byte.parseByte(play);
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }

        _file_name_len = _file_name.length;


    }


    public void Parsing(byte[] payload) {

        ByteBuffer bb = ByteBuffer.wrap(payload);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        _play = bb.get();

        _file_name = new byte[_file_name_len];
        bb.get(_file_name);
        _strFileName = Util_Byte.byteToString(_file_name, 0, _file_name.length, DefSocketFrame.charsetName);

    }


    public byte[] Make() {

        // One flag byte plus the name, e.g. a 10-byte name gives an 11-byte body.
        int bufLen = _file_name_len + 1;

        byte[] buf = new byte[bufLen];

        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);


        bb.put(_play);
        bb.put(_file_name);

        return buf;
    }
}
