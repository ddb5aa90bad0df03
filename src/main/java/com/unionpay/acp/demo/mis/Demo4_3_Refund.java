/*
 * Builds an acp.trade.refund request. neededParams describes the form fields as a JSON array.
 * setRequest copies the refund's merId, orderId, txnTime and txnAmt, plus the original
 * transaction's origTn, origTxnTime and origOrderId, into reqBizContentMap. The form states that
 * either origTn or origOrderId with origTxnTime must be given, but setRequest does not enforce
 * that, and absent values are stored as null. main refunds by origTn with sample values.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事例：退货
 */
public class Demo4_3_Refund extends GmAcp6DemoBase {

	public Demo4_3_Refund() {
		super("acp.trade.refund", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		List<Map<String, String>> paramDef = new LinkedList<Map<String, String>>();
		
		paramDef.add(getNeededParamConfMerId());
		paramDef.add(getNeededParamConfOrderId());
		paramDef.add(getNeededParamConfTxnTime());
		paramDef.add(getNeededParamConfTxnAmt());
		
		HashMap<String, String> def = new HashMap<String, String>();
		def.put("isInput", "false");
		// This entry has isInput false and an HTML note instead of the label and name keys the
		// input entries carry; it sets the optional original-transaction fields apart.
		def.put("nonInputString", "<hr>\norigTn或origOrderId+ origTxnTime二者必送其一：<br><br>\n");
		paramDef.add(def);
		
		def = new HashMap<String, String>();
		def.put("label", "origTn");
		def.put("pattern", "[0-9]+");
		def.put("title", "原交易的tn");
		def.put("placeholder", "原交易的tn");
		// Defaults are empty because only one way of naming the original transaction is filled in.
		def.put("value", "");
		def.put("name", "origTn");
		paramDef.add(def);
		
		def = new HashMap<String, String>();
		def.put("label", "origTxnTime");
		def.put("pattern", "[0-9]+");
		def.put("title", "原交易的txnTime");
		def.put("placeholder", "原交易的txnTime");
		def.put("value", "");
		def.put("name", "origTxnTime");
		paramDef.add(def);
		
		def = new HashMap<String, String>();
		def.put("label", "origOrderId");
		// origOrderId accepts 8 to 40 letters or digits; for example, 20200324170120922 (17
		// digits) passes.
		def.put("pattern", "[0-9a-zA-Z]{8,40}");
		def.put("title", "原交易的orderId");
		def.put("placeholder", "原交易的orderId");
		def.put("value", "");
		def.put("name", "origOrderId");
		paramDef.add(def);
		return JSONObject.wrap(paramDef).toString();
	}
	
	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		
		String txnAmt = params.get("txnAmt");
		String origTn = params.get("origTn");
		String origTxnTime = params.get("origTxnTime");
		String origOrderId = params.get("origOrderId");
		
		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		
		Map<String, Object> biz = new HashMap<String, Object>();			

		biz.put("accessType", "0");			
		biz.put("merId", merId);			
		biz.put("orderId", orderId);			
		biz.put("txnTime", txnTime);	
		
		biz.put("txnAmt", txnAmt);			
		// All three original-transaction keys are always put, so the body has each key even when
		// its value is null.
		biz.put("origTn", origTn);			
		biz.put("origTxnTime", origTxnTime);			
		biz.put("origOrderId", origOrderId);			
		biz.put("reqReserved", "透传信息");			
		
		this.reqBizContentMap = biz;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		return "成功";
	}
	
	public static void main(String[] args) {
		Demo4_3_Refund demo = new Demo4_3_Refund();
		
		Map<String, String> params = new HashMap<String, String>();
	
		params.put("merId", "777290058110048");
		params.put("orderId", "20200324170120922");
		params.put("txnTime", "20200324170120");
		// Only origTn is given, so origTxnTime and origOrderId go out as null.
		params.put("origTn", "1111111111111111");
		params.put("txnAmt", "1");
		
		demo.testDemo(params);
		
		System.out.println(demo.getResultStr());
	}
}
