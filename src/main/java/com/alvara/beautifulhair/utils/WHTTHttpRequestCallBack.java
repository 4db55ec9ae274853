package com.alvara.beautifulhair.utils;

/**
 * Gets the answer of a RemoteUtils call on the main thread.
 */
public interface WHTTHttpRequestCallBack {
	void result(Object obj);
}
