package com.privelix.http;

/**
 * Receives the verification result from RunRequestThread: the server's message, or "".
 */
public interface ValidationCallback {
	void ValidationResultCallback(String result);
}
