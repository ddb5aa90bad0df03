/*
 * Queries bizMethod acp.trade.pk.query for certType 01 and passes the returned encryptPubKeyCert
 * and that type to Acp6Service.updateEncryptCert. setRequest builds bizContent from the form's
 * merId, orderId and txnTime. When checkResult succeeds, dealWithCheckedResponse maps the update's
 * integer result to a message.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: Demo4_10_PkQuery
 * @Description: 敏感信息加密公钥证书更新查询（Acp6Service.updateEncryptCert(encryptPubKeyCert,
 *               certType);方法的调用示例）
 */
public class Demo4_10_PkQuery extends GmAcp6DemoBase {
	public Demo4_10_PkQuery() {
		super("acp.trade.pk.query", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		return JSONObject.wrap(getNeededParamsNonfinancial()).toString();
	}

	/**
	 * merId is used both as accessId and inside bizContent; the nonce is regenerated on each call.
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
		// This value is sent in bizContent and read back in dealWithCheckedResponse, so query and
		// update always use the same type.
		biz.put("certType", "01");
		this.reqBizContentMap = biz;
	}

	@Override
	protected String dealWithCheckedResponse() {
		String encryptPubKeyCert = (String) rspBizContentMap.get("encryptPubKeyCert");
		// rspBizContentMap comes from the response's bizContent, parsed in checkResult.
		String certType = (String) reqBizContentMap.get("certType");

		// 有证书需要自行处理，不用加密公钥就不用调用这个了
		int result = Acp6Service.updateEncryptCert(encryptPubKeyCert, certType);
		// 0 means nothing to update, 1 means the certificate was updated, and any other value is
		// reported as failure.
		if (result == 0) {
			return "成功处理。证书不用更新。";
		} else if (result == 1) {
			return "成功更新证书。";
		} else {
			return "处理失败。";
		}
	}

	/**
	 * Sends one query with a generated order id and time to the configured trans URL and prints
	 * the dump and outcome.
	 */
	public static void main(String[] args) {
		Demo4_10_PkQuery demo = new Demo4_10_PkQuery();

		Map<String, String> params = new HashMap<>();
		params.put("merId", "700000000000005");
		params.put("termId", "00000001");
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("orderId", DemoUtil.getOrderId());
		demo.testDemo(params);
		System.out.println(demo.getResultStr());

	}
}
