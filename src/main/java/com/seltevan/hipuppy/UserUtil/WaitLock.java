/*
 * Blocks the calling thread, polling a flag every 500 ms until another thread calls a release
 * method, then returns the result code that method set.
 */
package com.seltevan.hipuppy.UserUtil;

import android.os.SystemClock;

public class WaitLock {

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_FORCED_STOP = 2;
	
	private boolean m_bContinue = true;	
	private int m_iResult = RESULT_OK;
	
	public int lock()
	{
		// The flag is reset on entry, so a release counts only if it comes after lock starts.
		m_bContinue = true;
		while(m_bContinue)
		{
			SystemClock.sleep(500);
		}
		return m_iResult;
	}
	
	public void releaseOK()
	{
		m_iResult = RESULT_OK;
		m_bContinue = false;
	}
	
	public void releaseCancel()
	{
		m_iResult = RESULT_CANCEL;
		m_bContinue = false;
	}
	
	public void forcedStop()
	{
		m_iResult = RESULT_FORCED_STOP;
		m_bContinue = false;
	}
}
