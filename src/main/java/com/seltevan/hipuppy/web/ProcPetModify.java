/*
 * Builds the request fields for editing an existing pet identified by pat_id, plus a separate map
 * for its image path. The reply is checked only by the base class.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

public class ProcPetModify extends ProcBase {

	public static final String URL = "/app/proc/pet/edit.php";
	public static final String CMD = "petmodify";

	
	public HashMap<String, String> GetParm(String ltk, String pat_id, String type, String sex, String kind, String birthday, String kind_id, String name) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("pat_id", pat_id);
		addr.put("type", type);
		addr.put("sex", sex);
		addr.put("kind", kind);
		addr.put("birthday", birthday);
		addr.put("kind_id", kind_id);
		addr.put("name", name);

		return addr;
	}
	

	/**
	 * Builds the same one-entry fpath map as the add request.
	 */
	public HashMap<String, String> GetFileParm(String fpath) {
		HashMap<String, String> file = new HashMap<String, String>();
		file.put("fpath", fpath);
		
		return file;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		return super.Parsing(strVal);
	}

}
