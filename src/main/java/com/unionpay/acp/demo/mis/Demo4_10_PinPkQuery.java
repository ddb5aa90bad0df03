/*
 * Queries bizMethod acp.trade.pk.query for certType 02 and hands the returned encryptPubKeyCert to
 * Acp6Service.updateEncryptCert. setRequest builds bizContent from merId, orderId and txnTime.
 * Once checkResult passes, dealWithCheckedResponse turns the update result into a message.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Demo4_10_PinPkQuery extends GmAcp6DemoBase {
	public Demo4_10_PinPkQuery() {
		super("acp.trade.pk.query", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		return JSONObject.wrap(getNeededParamsNonfinancial()).toString();
	}

	/**
	 * merId serves both as accessId and as the bizContent merId; a fresh nonce is set on each
	 * call.
	 */
	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		
		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		Map<String, Object> biz = new HashMap<>();
		biz.put("accessType", "0");
		biz.put("merId", merId);
		biz.put("orderId", orderId);
		biz.put("txnTime", txnTime);
		biz.put("certType", "02");
		this.reqBizContentMap = biz;
	}

	@Override
	protected String dealWithCheckedResponse() {
		String encryptPubKeyCert = (String) rspBizContentMap.get("encryptPubKeyCert");
		// certType is read back from the request, so the update uses the type that was queried.
		String certType = (String) reqBizContentMap.get("certType");

		// 有证书需要自行处理，不用加密公钥就不用调用这个了
		int result = Acp6Service.updateEncryptCert(encryptPubKeyCert, certType);
		// 0 is reported as no update needed, 1 as updated, any other value as failure.
		if (result == 0) {
			return "成功处理。证书不用更新。";
		} else if (result == 1) {
			return "成功更新证书。";
		} else {
			return "处理失败。";
		}
	}

	/**
	 * Runs one query against the configured trans URL with a generated order id and time, then
	 * prints the result.
	 */
	public static void main(String[] args) {
		Demo4_10_PinPkQuery demo = new Demo4_10_PinPkQuery();
		Map<String, String> params = new HashMap<>();
		params.put("merId", "700000000000005");
		params.put("termId", "00000001");
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("orderId", DemoUtil.getOrderId());

		demo.testDemo(params);
		System.out.println(demo.getResultStr());
	}
}
