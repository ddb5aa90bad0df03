/*
 * Builds an acp.trade.reverse request that names the transaction to reverse only by merId, orderId
 * and txnTime. setRequest sets accessId to the merchant number, makes a new nonceStr, and puts
 * those three values with accessType 0 into reqBizContentMap. No amount is sent.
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
 * 事例：冲正
 */
public class Demo4_4_Reverse extends GmAcp6DemoBase {

	public Demo4_4_Reverse() {
		super("acp.trade.reverse", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		List<Map<String, String>> paramDef = new LinkedList<Map<String, String>>();
		paramDef.add(getNeededParamConfMerId());
		// The form offers only these three fields, using the query variants of the order id and
		// time definitions.
		paramDef.add(getNeededParamConfOrderIdForQuery());
		paramDef.add(getNeededParamConfTxnTimeForQuery());
		return JSONObject.wrap(paramDef).toString();
	}
	
	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		Map<String, Object> biz = new HashMap<String, Object>();			
		biz.put("accessType", "0");			
		biz.put("merId", merId);			
		biz.put("orderId", orderId);	
		biz.put("txnTime", txnTime);		
		this.reqBizContentMap = biz;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Returns the fixed text 成功 without reading any response field.
		return "成功";
	}
	
	public static void main(String[] args) {
		Demo4_4_Reverse demo = new Demo4_4_Reverse();
		
		Map<String, String> params = new HashMap<String, String>();
	
		params.put("merId", "777290058110048");
		// The sample orderId and txnTime match the pair used in the refund demo.
		params.put("orderId", "20200324170120922");
		params.put("txnTime", "20200324170120");
		
		demo.testDemo(params);
		
		System.out.println(demo.getResultStr());
	}
}
