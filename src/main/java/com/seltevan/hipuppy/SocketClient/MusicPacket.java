/*
 * Builds and reads one chunk of a music file transfer. Init inspects a file on disk and fills in
 * the name and chunk count. Each Make call then writes a body holding the code, name, total, the
 * current _index and a slice of file data, and Parsing reads the same layout back into the public
 * fields. Make writes _index unchanged, so the caller advances it between chunks.
 */
package com.seltevan.hipuppy.SocketClient;

import com.seltevan.hipuppy.UserUtil.Util_Byte;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MusicPacket {
    public int _code;
    public int _file_name_len;
    public byte[] _file_name;
    public String _strFileName;
    public int _total;
    public int _index;
    public int _data_len;
    public byte[] _data;

    byte[] _payload = null; // 소켓 전송 시 사용

    public int _fileSize = 0;

    public void Parsing(byte[] payload) {
        ByteBuffer bb = ByteBuffer.wrap(payload);
        bb.order(DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        _code = bb.getInt();
        _file_name_len = bb.getInt();
        // Negative or oversized name lengths are rejected before allocating, so a bad length field
        // fails as BufferUnderflowException instead of creating a huge array.
        if(_file_name_len < 0 || _file_name_len > bb.remaining())
            throw new BufferUnderflowException();
        if(_file_name == null || _file_name.length != _file_name_len)
            _file_name = new byte[_file_name_len];
        bb.get(_file_name);
        _strFileName = Util_Byte.byteToString(_file_name, 0, _file_name.length, DefSocketFrame.charsetName);
        _total = bb.getInt();
        _index = bb.getInt();
        _data_len = bb.getInt();
        if(_data_len < 0 || _data_len > bb.remaining())
            throw new BufferUnderflowException();
        if(_data == null || _data.length != _data_len)
            _data = new byte[_data_len];
        bb.get(_data);
    }
    public boolean Init(String path, int code) {
        boolean bRtn = false;

        File f = new File(path);
        if(f.exists() && f.length() != 0) {
            _code = code;
            _strFileName = f.getName();
            _file_name = Util_Byte.stirngToByte(_strFileName, DefSocketFrame.charsetName);
            _file_name_len = _file_name.length;

            _fileSize = (int) f.length();
            // A 2000-byte file with 900-byte chunks gives ceil(2.22) = 3 chunks. A missing or
            // empty file makes Init return false.
            _total =(int)  Math.ceil(_fileSize / ((double) DefSocketFrame.CHUNK_SIZE));

            _index = 0;
            bRtn = true;
        }
        return bRtn;
    }

    public byte[] Make(byte[] data, int offset, int count) {
        // Twenty header bytes, from five 4-byte ints (code, name length, total, index, count),
        // surround the name and data. The returned array is reused by later calls of equal size,
        // so its contents change on the next Make.
        int bufLen = 20 + _file_name_len + count;

        if (_payload == null || _payload.length!= bufLen){
            _payload = new byte[bufLen];
        }

        ByteBuffer bb = ByteBuffer.wrap(_payload);
        bb.order(DefSocketFrame.isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        bb.putInt(_code);
        bb.putInt(_file_name_len);
        bb.put(_file_name);
        bb.putInt(_total);
        bb.putInt(_index);
        bb.putInt(count);
        bb.put(data, offset, count);

        _data_len = count;

        return _payload;
    }


}
