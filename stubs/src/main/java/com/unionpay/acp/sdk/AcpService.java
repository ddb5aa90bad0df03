/*
 * Stand-in for the payment SDK (stubs/, see README): the 5.1.0 helpers the demos call.
 */
package com.unionpay.acp.sdk;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Map;

public class AcpService {

	/** customerInfo域：{key=value&…}，按encoding转字节后Base64 */
	public static String getCustomerInfo(Map<String, String> customerInfoMap, String accNo, String encoding) {
		String info = "{" + CertUtil.signText(customerInfoMap) + "}";
		return Base64.getEncoder().encodeToString(info.getBytes(Charset.forName(encoding)));
	}
}
