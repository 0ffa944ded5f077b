/*
 * Plain holder that pairs a position with a tag string.
 */
package com.veldania.souyue.trade.oa;

public class CallBackBean {
	
	public int position;
	
	public String tag;
	
	

}
