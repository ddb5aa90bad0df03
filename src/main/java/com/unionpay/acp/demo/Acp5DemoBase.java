/*
 * Runs one signed 5.1.0 request and turns its outcome into display text. A subclass fills reqMap
 * in setRequest; testDemo then signs reqMap, posts it to url, keeps the parsed answer in rspMap,
 * and runs checkResult. The verdict is either errMsg or the subclass's dealWithCheckedResponse
 * text, and it is appended after the address, request and answer dump from toString. Each testDemo
 * call overwrites reqMap, rspMap and resultStr, and also errMsg when the check fails, so one
 * instance serves one call at a time. The static paramConf helpers build per-field form
 * definitions (label, pattern, hint, default, name), and three lists group them for nonfinancial,
 * query and financial transactions.
 */
package com.unionpay.acp.demo;

import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: Acp5DemoBase
 * @Description: 5.1.0规范（RSA签名）demo基类
 */
public abstract class Acp5DemoBase extends AcpDemo {

	/**
	 * Filled by the subclass in setRequest. The result of SDKUtil.sign is not kept, so the map
	 * that is posted and printed is this same map.
	 */
	protected Map<String, String> reqMap;
	/**
	 * A null or empty map means no usable answer, and checkResult reports both as a post failure.
	 */
	protected Map<String, String> rspMap;
	protected String url;
	/**
	 * Meaningful only after checkResult has returned false. A successful call leaves the previous
	 * value in place.
	 */
	protected String errMsg;
	/**
	 * Null until the first testDemo call.
	 */
	protected String resultStr;

	// 处理请求参数，填好reqMap
	protected abstract void setRequest(Map<String, String> reqParams);

	// 对于成功情况的特殊处理
	protected abstract String dealWithCheckedResponse();

	public Acp5DemoBase(String url) {
		this.url = url;
	}

	@Override
	public void testDemo(Map<String, String> params) {
		// The tests look for this header followed by the verdict line, for example "应答解析：\n验签失败\n"
		// when the signature check fails.
		StringBuffer sb = new StringBuffer("应答解析：\n");
		// setRequest must run first, because signing and submitting both read reqMap.
		setRequest(params);
		SDKUtil.sign(reqMap, "UTF-8");
		rspMap = SDKUtil.submitUrl(reqMap, url, "UTF-8");
		// Each branch adds exactly one line, so the verdict is always the last line of resultStr.
		if (!checkResult()) {
			sb.append(errMsg + "\n");
		} else {
			sb.append(dealWithCheckedResponse() + "\n");
		}
		// toString is read after the call, so the dump shows the request as sent and the answer as
		// received.
		resultStr = toString() + "\n" + sb.toString();
	}

	/**
	 * 依次检查：空应答、验签、respCode为00；只有返回false时设置errMsg
	 */
	protected boolean checkResult() {
		// The order of the checks matters: if an empty answer were validated, it would be reported
		// as a signature failure rather than as a post failure.
		if (rspMap == null || rspMap.size() == 0) {
			errMsg = "post失败，请看下日志文件。";
			return false;
		}
		if (!SDKUtil.validate(rspMap, "UTF-8")) {
			errMsg = "验签失败";
			return false;
		}
		// The constant comes first, so a missing respCode counts as a failure and the message
		// shows respCode=null.
		if (!"00".equals(rspMap.get("respCode"))) {
			errMsg = "返回了失败应答：respCode=" + rspMap.get("respCode") + "，respMsg=" + rspMap.get("respMsg");
			return false;
		}
		return true;
	}

	@Override
	public String getResultStr() {
		return resultStr;
	}

	@Override
	public boolean resultNeedHtmlEncode() {
		// The result text carries raw request and answer fields, so it must be escaped before it
		// is shown as HTML.
		return true;
	}

	@Override
	public String toString() {
		return "地址：\n" + url + "\n\n请求：\n" + DemoUtil.getPrintMapWithLf(reqMap) + "\n应答：\n"
				+ DemoUtil.getPrintMapWithLf(rspMap);
	}

	// 以下是公共定义的常用参数定义

	private static Map<String, String> paramConf(String label, String pattern, String title, String value, String name) {
		// The placeholder repeats the label. Every field is marked required, including the query
		// fields whose default is empty, so the user must type those in.
		Map<String, String> def = new HashMap<>();
		def.put("label", label);
		def.put("pattern", pattern);
		def.put("title", title);
		def.put("placeholder", label);
		def.put("required", "required");
		def.put("value", value);
		def.put("name", name);
		return def;
	}

	public static Map<String, String> getNeededParamConfMerId() {
		// The value must be exactly 15 letters or digits.
		return paramConf("商户号", "[0-9a-zA-Z]{15}", "测试商户号仅作为联调测试使用，正式上线还请使用正式申请的商户号", "700000000000005", "merId");
	}

	public static Map<String, String> getNeededParamConfOrderId() {
		// A fresh default is made on each call: a 14-digit time plus 6 digits gives 20 characters,
		// which fits the 8 to 40 range.
		return paramConf("商户订单号", "[0-9a-zA-Z_\\-]{8,40}", "商户订单号，8到40位字母数字", DemoUtil.getOrderId(), "orderId");
	}

	public static Map<String, String> getNeededParamConfOrderIdForQuery() {
		return paramConf("被查询交易的订单号", "[0-9a-zA-Z_\\-]{8,40}", "被查询交易的商户订单号", "", "orderId");
	}

	public static Map<String, String> getNeededParamConfTxnTime() {
		return paramConf("订单发送时间", "[0-9]{14}", "订单发送时间，格式yyyyMMddHHmmss", DemoUtil.getTxnTime(), "txnTime");
	}

	public static Map<String, String> getNeededParamConfTxnTimeForQuery() {
		return paramConf("被查询交易的订单发送时间", "[0-9]{14}", "被查询交易的订单发送时间，格式yyyyMMddHHmmss", "", "txnTime");
	}

	public static Map<String, String> getNeededParamConfTxnAmt() {
		// The amount is in fen, so the default of 1000 is ten yuan.
		return paramConf("交易金额", "[0-9]+", "交易金额，单位分", "1000", "txnAmt");
	}

	/**
	 * Each call returns a new LinkedList, so callers may append to it, as getNeededParamsFinancial
	 * does.
	 */
	protected static List<Map<String, String>> getNeededParamsNonfinancial() {
		List<Map<String, String>> paramDef = new LinkedList<>();
		paramDef.add(getNeededParamConfMerId());
		paramDef.add(getNeededParamConfOrderId());
		paramDef.add(getNeededParamConfTxnTime());
		return paramDef;
	}

	protected static List<Map<String, String>> getNeededParamsQuery() {
		List<Map<String, String>> paramDef = new LinkedList<>();
		paramDef.add(getNeededParamConfMerId());
		paramDef.add(getNeededParamConfOrderIdForQuery());
		paramDef.add(getNeededParamConfTxnTimeForQuery());
		return paramDef;
	}

	/**
	 * The fields come in the order merId, orderId, txnTime, txnAmt.
	 */
	protected static List<Map<String, String>> getNeededParamsFinancial() {
		List<Map<String, String>> paramDef = getNeededParamsNonfinancial();
		paramDef.add(getNeededParamConfTxnAmt());
		return paramDef;
	}
}
