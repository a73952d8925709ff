/*
 * Builds the request to erase one pet by its id. Whether the reply counts as success is left
 * wholly to the base class's Parsing, since this class reads no fields from it.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

public class ProcPetDel extends ProcBase {
	public static final String URL = "/app/proc/pet/erase.php";
	public static final String CMD = "petdel";

	
	public HashMap<String, String> GetParm(String ltk, String pat_id) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("pat_id", pat_id);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		return super.Parsing(strVal);
	}

}
