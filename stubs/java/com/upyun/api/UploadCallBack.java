// Stand-in for the upyun upload SDK's callback, which can't be had here: the interface as its callers use it.
package com.upyun.api;

/**
 * The result of one picture upload: the picture's URL (null or empty when it failed) and its index.
 */
public interface UploadCallBack {
	void callBack(String url, int index);
}
