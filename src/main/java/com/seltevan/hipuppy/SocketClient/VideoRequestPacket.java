/*
 * Encodes and decodes a request for one chunk of a video file: a name length, the name, a chunk
 * size and a chunk index. Init prepares a request for the first chunk with the standard chunk
 * size, and Parsing reads one from a payload. Both classify the file through CheckType.
 */
package com.seltevan.hipuppy.SocketClient;

import com.seltevan.hipuppy.FileManger;
import com.seltevan.hipuppy.UserUtil.Util_Byte;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoRequestPacket {

    public byte[] _file_name;
    public String _strFileName;
    public int _file_name_len = 0;
    public int _chunk_size  = 0;
    public int _index = 0;

    public int _total = 0;


    public FileManger.eFileType _eFileType = FileManger.eFileType.video_event;


    public void Parsing(byte[] payload) {

        ByteBuffer bb = ByteBuffer.wrap(payload);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        _file_name_len = bb.getInt();
        if (_file_name_len < 0 || _file_name_len > bb.remaining())
            throw new BufferUnderflowException();

        _file_name = new byte[_file_name_len];
        bb.get(_file_name);
        _strFileName = Util_Byte.byteToString(_file_name, 0, _file_name.length, DefSocketFrame.charsetName);

        _chunk_size = bb.getInt();
        // The request carries no total, so _total keeps its earlier value.
        _index = bb.getInt();

        CheckType();
    }

    /**
     * Names beginning with N_ count as normal recordings, e.g. N_0001.mp4. Every other name,
     * including an empty one, is treated as an event video.
     */
    private void CheckType() {

        if( _strFileName.indexOf("N_") == 0 ){
            _eFileType = FileManger.eFileType.video_normal;
        }else{
            _eFileType = FileManger.eFileType.video_event;
        }

    }


    public void Init(String fileName) {

        _strFileName = fileName;

        try {
            _file_name = fileName.getBytes( DefSocketFrame.charsetName);
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }

        _file_name_len = _file_name.length;

        _chunk_size = DefSocketFrame.CHUNK_SIZE; // chunksize
        _index = 0;

        CheckType();
    }


    public byte[] Make() {

        // Three 4-byte ints plus the name, so a 12-byte name gives a 24-byte body.
        int bufLen = 12  + _file_name_len;

        byte[] buf = new byte[bufLen];

        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        bb.putInt(_file_name_len);
        bb.put(_file_name);
        bb.putInt(_chunk_size);
        bb.putInt(_index);

        return buf;
    }
}
