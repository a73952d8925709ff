/*
 * Represents one protocol frame. Parsing copies the header fields and payload out of a received
 * byte array, and the MakeFrame overloads assemble header, payload and ETX into a byte array to
 * send. The header is always big-endian here, whatever byte order the payload classes use. The
 * zero- and one-argument MakeFrame forms reuse the fields set by Parsing, so a parsed frame can be
 * resent or answered with a new payload.
 */
package com.seltevan.hipuppy.SocketClient;

import com.seltevan.hipuppy.UserUtil.Util_Byte;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SocketFrame {
    public byte _isCCTV = 0;
    public long _to_id = 0;      ///unsigned int
    public long _from_id = 0;      ///unsigned int
    public byte _cmd = 0;
    public int _payloadSize = 0;
    public byte[] _payload = null;
    byte	  _buf[] = null;

    public SocketFrame() { 	}
    public SocketFrame(byte[] packet) {

        Parsing(packet);
    }

    public void Parsing(byte[] packet)
    {
        ByteBuffer bb = ByteBuffer.wrap(packet);
        bb.order(ByteOrder.BIG_ENDIAN);

        int nIndex = DefSocketFrame.IDX_IS_CCTV; _isCCTV = bb.get(nIndex);
        // The masks keep the 32-bit ids unsigned, e.g. bytes FF FF FF FF become 4294967295 instead
        // of -1.
        nIndex = DefSocketFrame.IDX_TO_ID; _to_id = bb.getInt(nIndex) & 0xFFFFFFFFL;

        nIndex = DefSocketFrame.IDX_FROM_ID; _from_id = bb.getInt(nIndex) & 0xFFFFFFFFL;

        nIndex = DefSocketFrame.IDX_CMD; _cmd = bb.get(nIndex);
        nIndex = DefSocketFrame.IDX_LEN; _payloadSize = bb.getInt(nIndex);

        // A zero or negative length leaves _payload as it was, possibly still holding data from an
        // earlier parse.
        if(_payloadSize > 0){
            if (_payloadSize > packet.length - DefSocketFrame.IDX_PAYLOAD)
                throw new BufferUnderflowException();
            if (_payload == null || _payload.length != _payloadSize)
                _payload = new byte[_payloadSize];

            nIndex = DefSocketFrame.IDX_PAYLOAD; bb.position(nIndex);
            bb.get(_payload, 0, _payloadSize);
        }
    }

    public String GetPayloadToString(int index, int length)
    {
        String strResult = null;
        if( _payload != null && _payloadSize >= index + length){
            strResult = Util_Byte.byteToString( _payload, index, length, DefSocketFrame.charsetName);
        }
        return strResult;
    }

    public  byte[] MakeFrame(byte isCCTV, long long_to_id, long long_from_id, byte cmd, byte[] payload)
    {
        // The cast keeps the low 32 bits, so ids up to 4294967295 produce the same bytes on the
        // wire.
        int to_id = (int) (long_to_id);
        int from_id = (int) (long_from_id);
        return MakeFrame(isCCTV, to_id, from_id, cmd, payload);
    }

    public  byte[] MakeFrame(byte isCCTV, int to_id, int from_id, byte cmd, byte[] payload)
    {
        int payloadSize = 0;
        if( payload == null ){
            payloadSize = 0;
        }else{
            payloadSize = payload.length;
        }

        int bufSize = payloadSize + DefSocketFrame.MIN_LEN;

        // The frame array is kept and reused for the next frame of the same size. Callers must
        // send or copy the result before building another frame.
        if(_buf == null || _buf.length != bufSize){
            _buf = new byte[bufSize]; }
        Arrays.fill(_buf, (byte)0);

        ByteBuffer bb = ByteBuffer.wrap( _buf);
        bb.order( ByteOrder.BIG_ENDIAN);

        bb.put( DefSocketFrame.STX);
        bb.put( isCCTV);
        bb.putInt( to_id);
        bb.putInt( from_id);
        bb.put( cmd);
        bb.putInt( payloadSize);

        if( payload != null) {
            if( payloadSize > 0)
                bb.put( payload);
        }
        bb.put( DefSocketFrame.ETX);

        return _buf;

    }

    public byte[] MakeFrame()
    {
        return MakeFrame( _isCCTV, _to_id, _from_id, _cmd, _payload);
    }

    public byte[] MakeFrame(byte[] payload)
    {
        return MakeFrame( _isCCTV, _to_id, _from_id, _cmd, payload);
    }
}
