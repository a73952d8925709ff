package com.seltevan.hipuppy.web;

/**
 * Reply of a camera registration: the flag alone.
 */
public class ProcCCTVREG extends ProcBase {

	@Override
	public boolean Parsing(String strVal) {
		return super.Parsing(strVal);
	}
}
