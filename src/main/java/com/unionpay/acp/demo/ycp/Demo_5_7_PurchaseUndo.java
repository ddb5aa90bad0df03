/*
 * Builds a request that cancels an earlier purchase, posted to the back-end request URL with the
 * sign method taken from SDKConfig. The original purchase is identified either by origQryId or by
 * origOrderId together with origTxnTime. neededParams shows that choice as a note followed by
 * three optional inputs, and setRequest makes it at run time. getFaq returns fixed HTML help links
 * for the page.
 */
package com.unionpay.acp.demo.ycp;

import com.unionpay.acp.demo.Acp5DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class Demo_5_7_PurchaseUndo extends Acp5DemoBase {

	public Demo_5_7_PurchaseUndo() {
		super(SDKConfig.getConfig().getBackRequestUrl());
	}
	
	/**
	 * Takes no input and builds a fixed HTML fragment of five anchors, each opening in a new tab
	 * and separated by <br>.
	 */
	public static String getFaq(){
		return "<a href=\"https://open.unionpay.com/ajweb/help/faq/list?id=4&level=0&from=0\" target=\"_blank\">测试卡信息</a><br>" 
				+ "<a href=\"https://open.unionpay.com/ajweb/help/faq/list?id=24&level=0&from=0\" target=\"_blank\">http400错误</a><br>" 
				+ "<a href=\"https://open.unionpay.com//ajweb/help/respCode/respCodeList?respCode=9100004\" target=\"_blank\">测试环境9100004</a><br>" 
				+ "<a href=\"https://open.unionpay.com/ajweb/help/faq/list?id=40&level=0&from=0\" target=\"_blank\">正式环境9100004</a><br>" 
				+ "<a href=\"https://open.unionpay.com//ajweb/help/respCode/respCodeList?respCode=6100030\" target=\"_blank\">6100030</a><br>";
	}
	
	public static String neededParams(){
		List<Map<String, String>> paramDef = Acp5DemoBase.getNeededParamsFinancial();
		
		// isInput "false" marks this entry as display text, not a field; it has no name, so
		// setRequest reads nothing from it.
		HashMap<String, String> def = new HashMap<>();
		def.put("isInput", "false");
		def.put("nonInputString","<hr>\norigQryId或origOrderId+ origTxnTime二者必送其一：<br><br>\n");
		paramDef.add(def);
		
		// None of the three identification fields carries "required", because only one route is
		// needed; the form does not enforce the either-or rule.
		def = new HashMap<>();
		def.put("label", "origQryId");
		def.put("pattern", "[0-9]+");
		def.put("title", "原消费交易返回的的queryId");
		def.put("placeholder", "原消费交易返回的的queryId");
		def.put("value", "");
		def.put("name", "origQryId");
		paramDef.add(def);
				
		def = new HashMap<>();
		def.put("label", "origTxnTime");
		def.put("pattern", "[0-9]+");
		def.put("title", "原交易的txnTime");
		def.put("placeholder", "原交易的txnTime");
		def.put("value", "");
		def.put("name", "origTxnTime");
		paramDef.add(def);
		
		def = new HashMap<>();
		def.put("label", "origOrderId");
		// The Java literal \\- becomes regex \-, a literal hyphen, so the value must be 8 to 40
		// letters, digits, underscores or hyphens.
		def.put("pattern", "[0-9a-zA-Z_\\-]{8,40}");
		def.put("title", "原交易的orderId");
		def.put("placeholder", "原交易的orderId");
			def.put("value", "");
		def.put("name", "origOrderId");
		paramDef.add(def);
		return JSONObject.wrap(paramDef).toString();
	}

	@Override
	protected void setRequest(Map<String, String> params){
		//消费撤销
		
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		String txnAmt = params.get("txnAmt");
		String origQryId = params.get("origQryId");
		String origTxnTime = params.get("origTxnTime");
		String origOrderId = params.get("origOrderId");
		
		Map<String, String> reqData = new TreeMap<String, String>();
		
		reqData.put("version", "5.1.0");                   //版本号
		reqData.put("encoding", "UTF-8");				  //编码方式
		// Read from SDKConfig, so the configured sign method applies instead of a hard-coded
		// value.
		reqData.put("signMethod", SDKConfig.getConfig().getSignMethod());				  //签名方法
		reqData.put("txnType", "31");					  //交易类型              
		reqData.put("txnSubType", "00");				  //交易子类
		reqData.put("channelType", "08");				   //渠道类型 07-PC，08-手机
		/***商户接入参数***/
		reqData.put("bizType", "000000");				     //业务类型
		reqData.put("accessType", "0");                   //接入类型，商户接入固定填0，不需修改
		reqData.put("currencyCode", "156");				 //交易币种，固定为156
			
		/***要调通交易以下字段必须修改***/
		reqData.put("merId", merId);    				 //商户代码，请填写自己的测试商户号，此处默认取demo演示页面传递的参数
		reqData.put("orderId", orderId); 	            //商户订单号，此处默认取demo演示页面传递的参数	
		reqData.put("txnTime",txnTime);		            //订单发送时间，格式为YYYYMMDDhhmmss，此处默认取demo演示页面传递的参数			
		// Sent exactly as received; this method does not compare it with the original amount.
		reqData.put("txnAmt", txnAmt);	                //撤销金额
		// Blank means null or whitespace only: "" or "  " send origTxnTime plus origOrderId, while
		// "7012" sends only origQryId, untrimmed; the two routes are never sent together.
		if(origQryId == null || origQryId.trim().length() == 0){
			reqData.put("origTxnTime", origTxnTime);  //原交易的txnTime
			reqData.put("origOrderId", origOrderId);  //原交易的orderId
		}else{
			reqData.put("origQryId", origQryId);  //原消费交易返回的的queryId，可以从消费交易后台通知接口中或者交易状态查询接口中获取
		}
		
		/***后台通知URL，必须外网能访问，用于获取银联后台通知处理结果***/
		reqData.put("backUrl", SDKConfig.getConfig().getBackUrl());
		
		// Replaces the inherited reqMap outright with the sorted map just built.
		reqMap = reqData;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Fixed text; the response fields are not read.
		return "受理成功。";
	}

	/**
	 * Sets origQryId to "", so the first branch runs; origTxnTime and origOrderId are not set and
	 * go in as null.
	 */
	public static void main(String[] s) {     //调试程序
		Demo_5_7_PurchaseUndo demo = new Demo_5_7_PurchaseUndo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "请填写自己的商户号");
		params.put("orderId", DemoUtil.getOrderId());
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("txnAmt", "1000");
		params.put("origQryId", "");
		demo.testDemo(params);
		System.out.println(demo.getResultStr());
	}
}
