/*
 * Loads the SDK settings, builds one sample back-end notification as a field map that carries its
 * own signature and certId, and checks that signature with SDKUtil.validate. The result is logged
 * as success or failure, followed by an end-of-notification line. main runs this check once.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.sdk.LogUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.Map;

public class testBack_yepei {

	public static void verifyNotification() {
		// The properties are loaded before the map is built and validate is reached.
		SDKConfig.getConfig().loadPropertiesFromSrc();

		// 使用一条样例后台通知数据验证签名
		String encoding = "UTF-8";
		// All notification fields, including signature and certId, go into one map; the same
		// encoding value is stored under encoding and passed to validate, so the two agree.
		Map<String, String> valideData = new HashMap<String, String>();
		valideData.put("txnType", "01");
		valideData.put("respCode", "00");
		valideData.put("currencyCode", "156");
		valideData.put("merId", "777290058119311");
		valideData.put("settleDate", "1027");
		valideData.put("txnSubType", "01");
		valideData.put("txnAmt", "27950");
		valideData.put("version", "5.0.0");
		valideData.put("signMethod", "01");
		valideData.put("certId", "3474813271258769001041842579301293446");
		valideData.put("settleAmt", "27950");
		valideData.put("traceTime", "1027143320");
		valideData.put("settleCurrencyCode", "156");
		valideData.put("encoding", encoding);
		valideData.put("respMsg", "Success!");
		valideData.put("bizType", "000202");
		valideData.put("traceNo", "040017");
		valideData.put("queryId", "201510271433200400178");
		valideData.put("orderId", "P015102700000023");
		// The signature is a fixed Base64 string, so changing any other value in the map without
		// re-signing should make validation fail.
		valideData
				.put("signature",
						"kwx0ak7sFwn8USei+MV6jHtZbTH+YxsJeyumaJHNf4I0mWb8+8PjjsFzsQTVorA5Mp93cBGPkEBomCxd0faAxYqDjfTp3cbdkJJUYl1Z7+zScmlnMCT5JmJrJj6zAl5GNuz9Mtb95l5SqK+pt2TOK4nQymWBwSD1t6/QXnUgAaYoJCANUrOPeJhRi9iv5+1cAL4HEdw4GPnSCu0kQdubNq5RZUHptVM2G1PaZkDXBRI08o51EX4gdYVLvUedI2P4gjpUT8WR6un/GI5ambZ/lsGKosG/tFNDkXJYZf2iSVxQDjaDfzGIlsp2/tbKgNcVLoXXY3lZJR0Fpy+RtbqP/A==");
		valideData.put("txnTime", "20151027143320");
		valideData.put("accessType", "0");

		// A false result only logs a failure message. No exception is raised, and the closing log
		// line is written either way.
		if (!SDKUtil.validate(valideData, encoding)) {
			LogUtil.writeLog("验证签名结果[失败].");
		} else {
			LogUtil.writeLog("验证签名结果[成功].");
		}
		LogUtil.writeLog("BackRcvResponse接收后台通知结束");
	}

	public static void main(String[] args) {
		verifyNotification();
	}
}
