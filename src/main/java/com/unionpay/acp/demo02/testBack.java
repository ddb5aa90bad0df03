/*
 * Checks SDKUtil.validate against a fixed set of back-notification fields, including their
 * signature and certId. It loads the SDK properties first, prints the map, and then logs whether
 * the signature check passed. The result is logged only; verifyNotification returns nothing and
 * throws nothing of its own.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.sdk.LogUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.Map;

public class testBack {

	/**
	 * 用一组固定的后台通知数据测试验签
	 */
	public static void verifyNotification() {

		SDKConfig.getConfig().loadPropertiesFromSrc();

		// The same encoding string is used both as the encoding field value and as the charset
		// passed to validate.
		String encoding = "UTF-8";

		// The keys here are camel-case, matching the map that B2bRcvResponse builds before it
		// calls validate.
		Map<String, String> valideData = new HashMap<String, String>();

		valideData.put("txnType","01");
		valideData.put("respCode","00");
		valideData.put("currencyCode","156");
		valideData.put("merId","YOUR_MER_ID");
		valideData.put("settleDate","1108");
		valideData.put("txnSubType","01");
		valideData.put("txnAmt","32000");
		valideData.put("version","5.0.0");
		// Every value, the masked account number included, must stay exactly as received. Changing
		// any one field or the signature makes validation fail.
		valideData.put("accNo","6228***********0000");
		valideData.put("signMethod","01");
		valideData.put("certId","3474813271258769001041842579301293446");
		valideData.put("settleAmt","32000");
		valideData.put("traceTime","1109102722");
		valideData.put("settleCurrencyCode","156");
		valideData.put("encoding",encoding);
		valideData.put("respMsg","Success!");
		valideData.put("bizType","000202");
		valideData.put("traceNo","019504");
		valideData.put("queryId","201511091027220195048");
		valideData.put("orderId","P015110900000016");
		valideData.put("signature","fAeKokk1Wr4LvLEFBKq/hTl86qvDEL9eZsMwOpCSU3A9bXpfwkzuQdSkNL3J7zVrb/5SLrxH7LwPmTQjOj6zxIVHcwiDwtvKf7Pqv7gOCfqAOYM2t+oy3Td4Z9oRXm/5ZJhsrZ4lnEcDqMlCNyasr1Afp8q3qp60j06XVs2XpbDniHQPyMiIBZQBZr/mXdaSBqoIYh3Bt7v4zPd+Jo6MWMZU0cwcaTb5J8VpY/2M1sjumSIz0LKeb+uVHvoBOBgMsppP0Xxj634Kkwctm2v3OSNiXFh6pjtxSvfXJTGb6wFg9hHl3XdAf1rqRgFReTjqNDmM0zw0+Rpdy2jOYeF9Zw==");
		valideData.put("txnTime","20151109102722");
		valideData.put("accessType","0");

		System.out.println(valideData.toString());

		// A failed check is only logged; execution continues to the closing log line either way.
		if (!SDKUtil.validate(valideData, encoding)) {
			LogUtil.writeLog("验证签名结果[失败].");
		} else {
			LogUtil.writeLog("验证签名结果[成功].");
		}
		LogUtil.writeLog("BackRcvResponse接收后台通知结束");


	}


	public static void main(String[] args) {

		// Runs the check once with the fixed data above.
		verifyNotification();

	}
}
