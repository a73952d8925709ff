package com.seltevan.hipuppy.UserUtil;

public class WaitEvent
{
	private boolean m_bSet = false;
	
	public void setEvent()
	{
		m_bSet = true;
	}
	
	public void resetEvent()
	{
		m_bSet = false;
	}
	
	/**
	 * Polls every 20 ms, e.g. a 1000 ms timeout gives 50 checks. An interrupt ends the wait with
	 * false.
	 */
	public boolean waitEvent(int iTimeout)
	{
		int iCount = iTimeout/20;
		int i = 0;
		
		// checks at least once, even for timeouts below one step
		do {			
			try {
				Thread.sleep(20);
				if(m_bSet) return true;
			} 
			catch (InterruptedException e) {		
				e.printStackTrace();
				break;
			}
		} while(++i < iCount);
		return false;
	}	
}
