/*
 * Small helpers shared by the demos: random strings and order numbers drawn from one SecureRandom,
 * the current local time in 14-digit form, JSON to map conversion, and a key-sorted key=value
 * dump.
 */
package com.unionpay.acp.demo;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * demo公用的小工具
 */
public class DemoUtil {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom random = new SecureRandom();

	// 32位随机串，用作nonceStr
	public static String getRandomString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			// Each of the 32 characters is picked uniformly from the 62-character alphabet.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	// 当前时间 yyyyMMddHHmmss
	public static String getTxnTime() {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe. It
		// uses the JVM's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// 订单号：时间加6位随机数
	public static String getOrderId() {
		// %06d pads with zeros, so 42 becomes "000042" and every id is 20 characters long.
		return getTxnTime() + String.format("%06d", random.nextInt(1000000));
	}

	// json转map，嵌套的对象和数组也转成Map和List
	public static Map<String, Object> unwrapJson(JSONObject json) {
		return json.toMap();
	}

	// 每个域一行 key=value
	public static String getPrintMapWithLf(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			// The TreeMap copy sorts entries by key, so the dump order is stable. A null map gives
			// an empty string.
			for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
				sb.append(e.getKey()).append("=").append(e.getValue()).append("\n");
			}
		}
		return sb.toString();
	}
}
