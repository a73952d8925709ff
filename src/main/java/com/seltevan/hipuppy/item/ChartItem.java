/*
 * Abstract base holding a code string and four maps from Integer keys to String values (ac, db, th
 * and du); subclasses supply the concrete type.
 */
package com.seltevan.hipuppy.item;

import java.util.HashMap;

public abstract class ChartItem {

	String strCode;
	HashMap<Integer, String> ac;       //활동(약)
	HashMap<Integer, String> db;       //소음
	HashMap<Integer, String> th;//온도
	HashMap<Integer, String> du;

	
	public ChartItem(String strCode, HashMap<Integer, String> ac, HashMap<Integer, String> db, HashMap<Integer, String> th, HashMap<Integer, String> du){
		
		
		// The maps are stored by reference and not copied, so any edits the caller makes to them
		// afterward show up here.
		this.strCode = strCode;
		this.ac = ac;
		this.db	= db;
		this.th = th;
		this.th = th;
		this.du = du;
			
		
	}


	public String getStrCode() {
		return strCode;
	}


	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}


	/**
	 * Only strCode and ac have accessors. The db, th and du maps are package-private and can be
	 * read only directly, by subclasses or by code in the same package.
	 */
	public HashMap<Integer, String> getAc() {
		return ac;
	}


	public void setAc(HashMap<Integer, String> ac) {
		this.ac = ac;
	}


	
}
