/*
 * Carries one chunk of video data as total count, chunk index, data length and data. Init counts
 * the chunks of a file on disk, and Make copies a slice and writes the body. Parsing reads a
 * received body back into the fields.
 */
package com.seltevan.hipuppy.SocketClient;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoResponsePacket {

    public int _total = 0;
    public int _index = 0;
    public int _data_len = 0;
    public byte[] _data;

    public String _strFileName;


    public void Parsing(byte[] payload) {

        ByteBuffer bb = ByteBuffer.wrap(payload);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        _total = bb.getInt();
        _index = bb.getInt();
        _data_len = bb.getInt();
        if (_data_len < 0 || _data_len > bb.remaining())
            throw new BufferUnderflowException();

        _data = new byte[_data_len];
        bb.get(_data);
    }


    public boolean Init(String path) {

        boolean bRtn = false;

        File f = new File(path);
        if( f.exists() && f.length() != 0 ) {

            _strFileName = f.getName();
            long fileSize = f.length();
            // A 1900-byte file gives ceil(1900 / 900) = 3 chunks. A missing or empty file makes
            // Init return false and leaves the fields untouched.
            _total =(int) Math.ceil( ((double) fileSize ) / DefSocketFrame.CHUNK_SIZE );

            _index = 0;
            bRtn = true;
        }

        return bRtn;
    }


    public byte[] Make(byte[] data, int offset, int count) {

        // The copied length is count minus offset, so offset 900 with count 1800 copies the 900
        // bytes starting at position 900.
        _data_len = count - offset;

        if(_data == null || _data.length!= _data_len){
            _data = new byte[_data_len];
        }

        System.arraycopy( data, offset, _data, 0, _data_len );
        return  Make();
    }

    //비디오 전송.
    public byte[] Make() {

        int bufLen = 12 + _data_len;

        byte[] buf = new byte[bufLen];

        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order( DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        bb.putInt(_total);
        bb.putInt(_index);
        bb.putInt(_data_len);
        bb.put(_data);


        return buf;
    }
}
