/*
 * Stand-in for the payment SDK (stubs/, see README): 6.0.0 messages signed SM2-SM3 (SM2 over SM3)
 * with the merchant's dev SM2 key and verified with the gateway's dev SM2 key.
 */
package com.unionpay.acp.sdk.gm;

import com.unionpay.acp.sdk.CertUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.Map;
import java.util.TreeMap;

public class GmAcp6Service {

	/** 返回加上signature的报文 */
	public static Map<String, String> sign(Map<String, String> reqData, String encoding) {
		Map<String, String> signed = new TreeMap<String, String>(reqData);
		try {
			signed.put("signature", CertUtil.sign(
					CertUtil.privateKey(SDKConfig.getConfig().getProperty("acpsdk.sm2.signKey")),
					CertUtil.SM2_SIGN, signed, encoding));
		} catch (Exception e) {
			throw new IllegalStateException("签名失败", e);
		}
		return signed;
	}

	public static Map<String, String> post(Map<String, String> reqData, String url, String encoding) {
		return SDKUtil.submitUrl(reqData, url, encoding);
	}

	public static boolean validate(Map<String, String> rspData, String encoding) {
		try {
			return CertUtil.verify(CertUtil.publicKey(SDKConfig.getConfig().getProperty("acpsdk.sm2.validateKey")),
					CertUtil.SM2_SIGN, rspData, encoding);
		} catch (Exception e) {
			return false;
		}
	}
}
