// Stand-in for TUTK's AV API: video and audio channels on a Session to the in-process Camera.
package com.tutk.IOTC;

import java.util.HashMap;
import java.util.Map;

public class AVAPIs {
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_INCOMPLETE_FRAME = -20013;
	public static final int AV_ER_LOSED_THIS_FRAME = -20014;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
	static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
	private static final int IOTYPE_USER_IPCAM_START = 0x1FF, IOTYPE_USER_IPCAM_AUDIOSTART = 0x300;

	private static final Map<Integer, Session> channels = new HashMap<>();
	private static int lastIndex = -1;

	public static int avInitialize(int maxChannels) {
		// maxChannels is ignored; channel indices only count up and are never reused.
		return 0;
	}

	public static synchronized int avDeInitialize() {
		channels.clear();
		return 0;
	}

	public static int avClientStart(int sid, String account, String password, long timeoutMs, int[] servType, int ch) {
		// Account, password, timeout and channel are ignored: any session with a camera opens,
		// where TUTK checks the credentials.
		return open(sid);
	}

	public static int avServStart(int sid, String account, String password, int timeoutSec, int servType, int ch) {
		return open(sid);
	}

	private static synchronized int open(int sid) {
		Session s = IOTCAPIs.session(sid);
		if (s == null || s.camera == null)
			return AV_ER_INVALID_SID;
		channels.put(++lastIndex, s);
		return lastIndex;
	}

	public static synchronized void avClientStop(int avIndex) {
		channels.remove(avIndex);
	}

	public static synchronized void avServStop(int avIndex) {
		channels.remove(avIndex);
	}

	private static synchronized Session channel(int avIndex) {
		Session s = channels.get(avIndex);
		return s == null || s.closed ? null : s;
	}

	public int avSendIOCtrl(int avIndex, int type, byte[] data, int len) {
		Session s = channel(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		if (type == IOTYPE_USER_IPCAM_START)
			s.video = true;
		if (type == IOTYPE_USER_IPCAM_AUDIOSTART) {
			s.audio = true;
			s.audioStart = System.currentTimeMillis();
		}
		return 0;
	}

	public static int avRecvFrameData2(int avIndex, byte[] buf, int max, int[] outBufSize, int[] outFrmSize,
			byte[] info, int infoMax, int[] outInfoSize, int[] frmNo) {
		Session s = channel(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		byte[] f = s.camera.videoFrame(s);
		if (f == null)
			return AV_ER_DATA_NOREADY;
		if (f.length > max)
			return AV_ER_BUFPARA_MAXSIZE_INSUFF;
		System.arraycopy(f, 0, buf, 0, f.length);
		outBufSize[0] = outFrmSize[0] = f.length;
		// No frame info is written, unlike TUTK, which fills the info buffer.
		outInfoSize[0] = 0;
		frmNo[0] = s.frameNo;
		return s.frameNo;
	}

	public static int avCheckAudioBuf(int avIndex) {
		Session s = channel(avIndex);
		return s == null ? AV_ER_INVALID_SID : s.camera.audioFrames(s);
	}

	public static int avRecvAudioData(int avIndex, byte[] buf, int max, byte[] info, int infoMax, int[] frmNo) {
		Session s = channel(avIndex);
		if (s == null)
			return AV_ER_INVALID_SID;
		if (s.camera.audioFrames(s) < 1)
			return AV_ER_DATA_NOREADY;
		if (max < 1024)
			return AV_ER_BUFPARA_MAXSIZE_INSUFF;
		frmNo[0] = s.camera.audioFrame(s, buf);
		return 1024;
	}

	public static int avSendAudioData(int avIndex, byte[] data, int len, byte[] info, int infoLen) {
		// Audio sent here is dropped.
		return channel(avIndex) == null ? AV_ER_INVALID_SID : 0;
	}
}
