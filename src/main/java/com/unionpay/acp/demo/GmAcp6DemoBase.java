/*
 * Base for demos that build a version 6.0.0 request signed with SM2-SM3, post it and check the
 * response. testDemo fixes the order of steps. The subclass's setRequest fills accessId, nonceStr
 * and reqBizContentMap. trade wraps these in an envelope, signs it and posts it. checkResult
 * verifies the response and sets errMsg on failure, and on success the subclass's
 * dealWithCheckedResponse builds the message. Request, response and result text live in instance
 * fields, so an instance holds the state of its last run. The static helpers return the form field
 * definitions that the demos expose through neededParams.
 */
package com.unionpay.acp.demo;

import com.unionpay.acp.sdk.gm.GmAcp6Service;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GmAcp6DemoBase
 * @Description: 国密（SM2-SM3）新规范demo基类
 */
public abstract class GmAcp6DemoBase extends AcpDemo {
	private static final Logger logger = Logger.getLogger(GmAcp6DemoBase.class);

	/**
	 * Signed request as returned by GmAcp6Service.sign; null until trade runs, and printed by
	 * toString.
	 */
	protected Map<String, String> reqMap;
	/**
	 * Whatever post returned; checkResult treats null or empty as a post failure.
	 */
	protected Map<String, String> rspMap;
	protected String url;
	/**
	 * Filled by subclasses in setRequest and serialized to JSON into the bizContent field; when
	 * null, bizContent is left out of the envelope.
	 */
	protected Map<String, Object> reqBizContentMap;
	/**
	 * Parsed from the response's bizContent in checkResult; stays null when the response has no
	 * bizContent.
	 */
	protected Map<String, Object> rspBizContentMap;
	/**
	 * Set only on the paths where checkResult returns false.
	 */
	protected String errMsg;
	/**
	 * When null, trade generates a random nonce for that call without storing it.
	 */
	protected String nonceStr;

	protected String bizMethod; // 设置接口名称
	/**
	 * Must be non-null before trade runs, or trade throws IllegalArgumentException.
	 */
	protected String accessId; // 设置accessId

	// 处理请求参数
	protected abstract void setRequest(Map<String, String> reqParams);

	// 对于成功情况的特殊处理
	protected abstract String dealWithCheckedResponse();

	/**
	 * bizMethod goes into each request envelope; url is the post target and is echoed by toString.
	 */
	public GmAcp6DemoBase(String bizMethod, String url) {
		this.bizMethod = bizMethod;
		this.url = url;
	}

	/**
	 * Runs setRequest, trade and checkResult in that order, then stores the request/response dump
	 * followed by either errMsg or the subclass's success text; an exception from trade propagates
	 * and leaves resultStr as it was.
	 */
	@Override
	public void testDemo(Map<String, String> params) {
		StringBuffer sb = new StringBuffer("应答解析：\n");
		setRequest(params);
		trade();
		if (!checkResult()) {
			sb.append(errMsg + "\n");
		} else {
			sb.append(dealWithCheckedResponse() + "\n");
		}

		resultStr = toString() + "\n" + sb.toString();
	}

	/**
	 * Null until testDemo completes.
	 */
	protected String resultStr;

	@Override
	public String getResultStr() {
		return resultStr;
	}

	@Override
	public boolean resultNeedHtmlEncode() {
		return true;
	}

	protected void trade() {
		if (accessId == null || bizMethod == null) {
			throw new IllegalArgumentException("accessId == null || bizMethod == null");
		}
		// TreeMap keeps the envelope fields sorted by key.
		Map<String, String> reqData = new TreeMap<>();
		reqData.put("version", "6.0.0");
		reqData.put("encoding", "UTF-8");
		reqData.put("signMethod", "SM2-SM3");
		reqData.put("bizMethod", bizMethod);
		reqData.put("accessId", accessId);
		reqData.put("nonceStr", nonceStr == null ? DemoUtil.getRandomString() : nonceStr);
		if (reqBizContentMap != null) {
			// The business fields travel as one JSON string; nested maps such as termInfo become
			// nested JSON objects.
			reqData.put("bizContent", JSONObject.wrap(reqBizContentMap).toString());
		}
		// sign returns the map that is both stored in reqMap and posted.
		reqMap = GmAcp6Service.sign(reqData, "UTF-8");
		rspMap = GmAcp6Service.post(reqMap, url, "UTF-8");
	}

	/**
	 * Checks in order: non-empty response, signature via GmAcp6Service.validate, bizContent
	 * parsing as JSON, and returnCode equal to RT1000; the first failure sets errMsg and returns
	 * false.
	 */
	protected boolean checkResult() {
		if (rspMap == null || rspMap.size() == 0) {
			errMsg = "post失败，请看下日志文件。";
			return false;
		}
		if (!GmAcp6Service.validate(rspMap, "UTF-8")) {
			errMsg = "验签失败";
			return false;
		}

		try {
			// bizContent is parsed before the returnCode check so failure messages can include
			// respCode and respMsg.
			if (rspMap.containsKey("bizContent"))
				rspBizContentMap = DemoUtil.unwrapJson(new JSONObject(rspMap.get("bizContent")));
		} catch (JSONException e) {
			errMsg = "bizContent解json失败。";
			return false;
		}

		String returnCode = rspMap.get("returnCode");
		// Only RT1000 counts as success; a missing returnCode fails too. Example: returnCode=RT9,
		// returnMsg=m with respCode=01 and no respMsg gives
		// "返回了失败应答：returnCode=RT9，returnMsg=m，respCode=01，respMsg=null".
		if (!"RT1000".equals(returnCode)) {
			String returnMsg = rspMap.get("returnMsg");

			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("返回了失败应答：returnCode=" + returnCode + "，returnMsg=" + returnMsg);

			if (rspBizContentMap != null) {
				String respCode = (String) rspBizContentMap.get("respCode");
				String respMsg = (String) rspBizContentMap.get("respMsg");
				// respMsg is appended only next to a non-null respCode.
				if (respCode != null) {
					stringBuffer.append("，respCode=" + respCode + "，respMsg=" + respMsg);
				}
			}
			errMsg = stringBuffer.toString();
			return false;
		}

		return true;
	}

	/**
	 * Dumps url, reqMap and rspMap; testDemo calls it after trade, so it shows the last exchange.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("地址：\n");
		sb.append(url + "\n\n");
		sb.append("请求：\n");
		sb.append(DemoUtil.getPrintMapWithLf(reqMap) + "\n");
		sb.append("应答：\n");
		sb.append(DemoUtil.getPrintMapWithLf(rspMap));
		return sb.toString();
	}
	
	// 以下是公共定义的常用参数定义

	public static Map<String, String> getNeededParamConfTermId() {
		// Form field definition: pattern allows exactly 8 letters or digits, default 00000001,
		// submitted under the name termId.
		Map<String, String> def = new HashMap<>();
		def.put("label", "终端号");
		def.put("pattern", "[0-9a-zA-Z]{8}");
		def.put("title", "默认终端号仅作为联调测试使用，正式上线还请使用正式申请的终端号");
		def.put("placeholder", "终端号");
		def.put("required", "required");
		def.put("value", "00000001");
		def.put("name", "termId");
		return def;
	}

	/**
	 * Merchant, order, time and amount field definitions are shared with Acp5DemoBase.
	 */
	public static Map<String, String> getNeededParamConfMerId() {
		return Acp5DemoBase.getNeededParamConfMerId();
	}

	public static Map<String, String> getNeededParamConfOrderIdForQuery() {
		return Acp5DemoBase.getNeededParamConfOrderIdForQuery();
	}

	public static Map<String, String> getNeededParamConfOrderId() {
		return Acp5DemoBase.getNeededParamConfOrderId();
	}

	public static Map<String, String> getNeededParamConfTxnTimeForQuery() {
		return Acp5DemoBase.getNeededParamConfTxnTimeForQuery();
	}

	public static Map<String, String> getNeededParamConfTxnTime() {
		return Acp5DemoBase.getNeededParamConfTxnTime();
	}

	public static Map<String, String> getNeededParamConfTxnAmt() {
		return Acp5DemoBase.getNeededParamConfTxnAmt();
	}

	// 以下是设置请求的时候常用参数的定义
	protected static List<Map<String, String>> getNeededParamsNonfinancial() {
		// A new list on each call, in the order merId, termId, orderId, txnTime.
		List<Map<String, String>> paramDef = new LinkedList<>();
		paramDef.add(getNeededParamConfMerId());
		paramDef.add(getNeededParamConfTermId());//终端号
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

	protected static List<Map<String, String>> getNeededParamsFinancial() {
		// Appending is done on a freshly built list, so callers never share it; txnAmt ends up
		// fifth.
		List<Map<String, String>> paramDef = getNeededParamsNonfinancial();
		paramDef.add(getNeededParamConfTxnAmt());
		return paramDef;
	}

}
