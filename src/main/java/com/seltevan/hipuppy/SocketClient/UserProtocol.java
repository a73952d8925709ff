package com.seltevan.hipuppy.SocketClient;

import com.seltevan.hipuppy.UserUtil.Util_Byte;

/**
 * 구획별 순서 : 위로 갈수록 쌓이는 구조
 *	STX	ISCCTV	TO (Unsigned int = 4byte)	FROM(Unsigned int = 4byte)	CMD	LEN(unsigned int = 4byte)	Data	ETX

 */
public class UserProtocol {

    // 900바이트 * 1 + 16바이트 + m byte ...
    protected byte[] _receiveBuf = new byte[ DefSocketFrame.RECEIVE_BUF_SIZE ];
    /**
     * Capacity of _receiveBuf; it grows in steps of RECEIVE_BUF_SIZE and never shrinks.
     */
    protected int _nBufSize = DefSocketFrame.RECEIVE_BUF_SIZE;
    protected int _nReceive = 0;

    /**
     * 생성자
     */
    public UserProtocol() {

    }

    /**
     * 초기화
     */
    public void Clear() {

        _nReceive = 0;
    }

    /**
     * 수신 버퍼에 데이터를 넣는다.<br>
     * @param aryByte	: 데이터 배열
     * @param nLen		: 데이터 배열 길이
     * @return 결과값
     */
    public int Receive(byte[] aryByte, int nLen) {
        byte[] buf;
        int nAdd = 0;
        int err = 200;

        if(nLen > (_nBufSize - _nReceive)) {
            // Rounds the shortfall up to a whole multiple of 1412, e.g. capacity 1412, 1000 held,
            // 2000 arriving: shortfall 1588 adds 2824, giving 4236.
            nAdd = ((nLen - (_nBufSize - _nReceive)) / DefSocketFrame.RECEIVE_BUF_SIZE + 1) * DefSocketFrame.RECEIVE_BUF_SIZE;
            buf = new byte[_nBufSize + nAdd];
            System.arraycopy(_receiveBuf, 0, buf, 0, _nBufSize);
            _nBufSize += nAdd;

            _receiveBuf = null;
            _receiveBuf = buf;
        }

        // Data is only accepted mid-frame or when it begins with STX; anything else returns 202
        // and is dropped.
        if (_nReceive != 0 || aryByte[0] == DefSocketFrame.STX) {
            System.arraycopy(aryByte, 0, _receiveBuf, _nReceive, nLen);
            _nReceive += nLen;

            // The length field is only checked once a minimum-size frame is buffered; until then
            // 200 is returned.
            if(_nReceive >= DefSocketFrame.MIN_LEN)
                err = CheckReceivePacket();

            if(err == 202) {
                Clear();
            }
        } else {
            err = 202;
        }

        return err;
    }

    /**
     * 받은 패킷 검사
     * @return 결과값 : 0완전한패킷 200정상 대기 에러 202정상패킷아님(데이터클리어).203잘린패킷
     */
    public int CheckReceivePacket() {
        int err = 202;

        // Any exception leaves the result at 202, which makes Receive clear the buffer.
        try {
            int packetLength = (int) (Util_Byte.byteToInt32(_receiveBuf, DefSocketFrame.IDX_LEN, true));
            if(packetLength < 0 || packetLength > DefSocketFrame.MAX_LEN)
                err = 202;
            else {
                // Frame size is LEN + 16 with ETX as its last byte, e.g. LEN 900 means 916 bytes
                // with ETX at index 915.
                packetLength += DefSocketFrame.MIN_LEN;
                if(_nReceive < packetLength)
                    err = 200;
                else if(_receiveBuf[packetLength - 1] != DefSocketFrame.ETX)
                    err = 202;
                else if(_nReceive == packetLength)
                    err = 0;
                else
                    err = 203;
            }
        } catch (Exception e) {e.printStackTrace();}

        return err;
    }

    /**
     * 나눠서 오는 패킷일 경우 다음 패킷을 분리하기 위해서 기존 패킷 뒤로 배열을 당겨서 복사한다.
     * @return 분리된 패킷
     */
    public UserProtocol GetSplitPacket() {
        // Expects a complete frame at the front (result 0 or 203); copies it into a new
        // UserProtocol and shifts the rest down.
        int packetLen = GetPacketSize();
        UserProtocol newUP = new UserProtocol();
        newUP.Receive(_receiveBuf,packetLen);

        System.arraycopy(_receiveBuf, packetLen, _receiveBuf, 0, _nReceive - packetLen);
        _nReceive -= packetLen;

        return newUP;
    }

    /**
     * 패킷 버퍼에서 패킷을 빼 온다.(pop기능)<br>
     * @param isRemove : true : Pop(삭제) false : View(삭제 안함)
     * @return byte[]
     */
    public byte[] GetPacket(boolean isRemove) {
        // Copies the front frame; with isRemove the remaining bytes shift to index 0.
        int packetLen = GetPacketSize();

        byte[] buf = new byte[packetLen];
        System.arraycopy(_receiveBuf, 0, buf, 0, packetLen);

        if( isRemove){ // Pop or View
            if(_nReceive > packetLen) {
                System.arraycopy( _receiveBuf, packetLen, _receiveBuf, 0, _nReceive - packetLen);
            }
            _nReceive -= packetLen;
        }

        return buf;
    }

    public byte[] GetBuffer() {return 	_receiveBuf; 	}///get Array
    public byte 	GetBuffer(int idx) 		{	return _receiveBuf[idx];	}
    public byte 	GetIsCCTV() 			{	return _receiveBuf[DefSocketFrame.IDX_IS_CCTV];		}
    public long 	GetTo()					{	return Util_Byte.byteToUInt32(_receiveBuf, DefSocketFrame.IDX_TO_ID, true);		}
    public long 	GetFrom() 				{	return Util_Byte.byteToUInt32(_receiveBuf, DefSocketFrame.IDX_FROM_ID, true);	}
    public byte GetCMD() 				{ 	return _receiveBuf[DefSocketFrame.IDX_CMD]; }

    public int 		GetPacketSize() {
        return (int) Util_Byte.byteToInt32(_receiveBuf, DefSocketFrame.IDX_LEN, true) + DefSocketFrame.MIN_LEN;
    }

    /**
     * pop기능
     */
    public void PopPacket()
    {
        int packetLen = GetPacketSize();

        if (_nReceive > packetLen) {
            System.arraycopy(_receiveBuf, packetLen, _receiveBuf, 0, _nReceive - packetLen);
        }
        _nReceive -= packetLen;

    }


}
