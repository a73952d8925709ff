/*
 * Wraps either an owned CCTVItem or a ShareCCTVItem. Each constructor fills one field and leaves
 * the other null, so callers check which getter returns non-null.
 */
package com.seltevan.hipuppy.item;

public class CCTVSlideItem {
      
	CCTVItem cctvItem;
	ShareCCTVItem scctvItem;
	
	public CCTVSlideItem(CCTVItem cctvItem){
		
		this.cctvItem  = cctvItem;
		
	}
	
	public CCTVSlideItem(ShareCCTVItem scctvItem){
		
		this.scctvItem = scctvItem;	
	}

	public void setCctvItem(CCTVItem cctvItem) {
		this.cctvItem = cctvItem;
	}

	public CCTVItem getCctvItem() {
		return cctvItem;
	}

	public ShareCCTVItem getScctvItem() {
		return scctvItem;
	}

}
