/*
 * Holds the shared constants of the socket frame protocol: frame delimiters, the byte offset of
 * each header field, size limits, and command and error codes. It also holds mutable settings for
 * byte order and text encoding that the packet classes read.
 */
package com.seltevan.hipuppy.SocketClient;

public class DefSocketFrame {

    public static final int RECEIVE_BUF_SIZE = 1412;
    public static final int CHUNK_SIZE = 900;

    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;


    /**
     * Offsets into a frame laid out as STX, ISCCTV, TO (4 bytes), FROM (4 bytes), CMD, LEN (4
     * bytes), payload, ETX. Each offset is the sum of the field sizes before it, e.g. LEN sits at
     * 1+1+4+4+1 = 11.
     */
    public static final int IDX_IS_CCTV = 1;
    public static final int IDX_TO_ID = 2;
    public static final int IDX_FROM_ID = 6;
    public static final int IDX_CMD = 10;
    public static final int IDX_LEN = 11;
    public static final int IDX_PAYLOAD = 15;

    /**
     * Fifteen header bytes plus the trailing ETX. A frame with an empty payload is exactly 16
     * bytes, and a 900-byte chunk makes a 916-byte frame.
     */
    public static final int MIN_LEN = 16;
    public static final int MAX_LEN = 0x200000;

    public static final byte ID_APP = 0x0;
    public static final byte ID_CCTV = 0x1;


    public static final byte CMD_CNNT_CCTV = 0x00;
    public static final byte CMD_CALL = 0x01;
    public static final byte CMD_CCTV_STATUS = 0x02;
    public static final byte CMD_MUSIC_PLAY = 0x03;

    public static final byte CMD_MUSIC_FILE = 0x04;
    public static final byte CMD_MUSIC_FILE_LIST = 0x05;
    public static final byte CMD_VIDEO_FILE_LIST = 0x06;
    public static final byte CMD_VIDEO_FILE = 0x07;

    public static final byte CMD_ALARM_LIST = 0x08;
    public static final byte CMD_CCTV_SET = 0x09;
    public static final byte CMD_CCTV_CLEAR = 0x0A;
    public static final byte CMD_CCTV_UPDATE = 0x0B;

    public static final byte CMD_CCTV_STATUS_R = 0x12;
    public static final byte CMD_CCTV_USE = 0x11;

    public static final byte CMD_MUSIC_FILE_R = 0x14;
    public static final byte CMD_MUSIC_FILE_LIST_R = 0x15;
    public static final byte CMD_VIDEO_FILE_LIST_R = 0x16;
    public static final byte CMD_VIDEO_FILE_R = 0x17;
    public static final byte CMD_ALARM_LIST_R = 0x18;

    public static final byte CMD_ERROR = (byte) 0xFF;


    public static final byte ERR_VAL_SUCCESS = 0; // 연결-성공
    public static final byte ERR_VAL_NOT_CNNT = 1;
    public static final byte ERR_VAL_NOT_FILE = 2;
    public static final byte ERR_VAL_CCTV_USING = 3;

    public static final byte ERR_VAL_FAIL = 0x10;


    /**
     * Only payload bodies follow this flag; SocketFrame always writes and reads its header
     * big-endian.
     */
    public static boolean isBigEndian = true;
    public static String charsetName = "UTF-8";
    public static int sendWaitTimeOut = 15 * 1000 ;


}
