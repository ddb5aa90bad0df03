/*
 * Stand-in for the payment SDK (stubs/, see README): its log, written to the console.
 */
package com.unionpay.acp.sdk;

public class LogUtil {

	public static void writeLog(String msg) {
		System.out.println(msg);
	}
}
