// Stand-in for TUTK's IOTC session API: sessions to the in-process Camera, which any non-empty UID reaches.
package com.tutk.IOTC;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IOTCAPIs {
	public static final int IOTC_ER_NoERROR = 0;
	static final int IOTC_ER_NOT_INITIALIZED = -12;
	static final int IOTC_ER_TIMEOUT = -13;
	static final int IOTC_ER_INVALID_SID = -14;
	static final int IOTC_ER_UNKNOWN_DEVICE = -15;

	static final Map<Integer, Session> sessions = new HashMap<>();
	private static boolean initialized;
	private static int lastSid = -1;

	public static synchronized int IOTC_Initialize2(int port) {
		initialized = true;
		return IOTC_ER_NoERROR;
	}

	public static synchronized int IOTC_DeInitialize() {
		initialized = false;
		for (Session s : sessions.values())
			s.closed = true;
		sessions.clear();
		return IOTC_ER_NoERROR;
	}

	/**
	 * This and the next three setters ignore their value in this stub, unlike TUTK's IOTC API,
	 * where they set the connect and session timeouts.
	 */
	public static void IOTC_Setup_LANConnection_Timeout(int ms) {
	}

	public static void IOTC_Setup_P2PConnection_Timeout(int ms) {
	}

	public static void IOTC_Setup_DetectNetwork_Timeout(int ms) {
	}

	public static void IOTC_Setup_Session_Alive_Timeout(int ms) {
	}

	public static synchronized int IOTC_Get_SessionID() {
		if (!initialized)
			return IOTC_ER_NOT_INITIALIZED;
		sessions.put(++lastSid, new Session());
		return lastSid;
	}

	/**
	 * Any non-empty UID connects at once to the in-process Camera, without the network connect
	 * TUTK performs.
	 */
	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		Session s = session(sid);
		if (s == null)
			return IOTC_ER_INVALID_SID;
		if (uid == null || uid.isEmpty())
			return IOTC_ER_UNKNOWN_DEVICE;
		s.camera = Camera.get(uid);
		return sid;
	}

	public static int IOTC_Session_Write(int sid, byte[] buf, int len, int ch) {
		Session s = session(sid);
		if (s == null || s.camera == null)
			return IOTC_ER_INVALID_SID;
		s.camera.receive(s, Arrays.copyOf(buf, len));
		return len;
	}

	public static int IOTC_Session_Read(int sid, byte[] buf, int max, int timeoutMs, int ch) {
		Session s = session(sid);
		if (s == null || s.camera == null)
			return IOTC_ER_INVALID_SID;
		try {
			if (s.rest == null)
				s.rest = s.toApp.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return IOTC_ER_TIMEOUT;
		}
		if (s.rest == null)
			return IOTC_ER_TIMEOUT;
		int n = Math.min(max, s.rest.length);
		System.arraycopy(s.rest, 0, buf, 0, n);
		s.rest = n < s.rest.length ? Arrays.copyOfRange(s.rest, n, s.rest.length) : null;
		return n;
	}

	public static int IOTC_Connect_Stop_BySID(int sid) {
		return session(sid) == null ? IOTC_ER_INVALID_SID : IOTC_ER_NoERROR;
	}

	public static synchronized void IOTC_Session_Close(int sid) {
		Session s = sessions.remove(sid);
		if (s != null)
			s.closed = true;
	}

	static synchronized Session session(int sid) {
		return sessions.get(sid);
	}
}
