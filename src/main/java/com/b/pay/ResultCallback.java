/*
 * Callback through which a payment outcome code and its string details are delivered.
 */
package com.b.pay;

public interface  ResultCallback {
	void onResult(int result, String[] msg);
}
