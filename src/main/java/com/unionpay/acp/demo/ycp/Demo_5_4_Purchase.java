/*
 * Builds a purchase request that pays against a signed contract and a trId, posted to the back-end
 * request URL from SDKConfig. neededParams describes the input form as JSON: the base financial
 * fields plus required trId and contractId inputs. setRequest reads those same names from the
 * submitted map and stores a sorted field map in the inherited reqMap. main is a console run that
 * fills only the base fields before calling testDemo.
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

public class Demo_5_4_Purchase extends Acp5DemoBase{

	public Demo_5_4_Purchase() {
		super(SDKConfig.getConfig().getBackRequestUrl());
	}
	
	/**
	 * Each def map is one form field; its "name" must match the key setRequest reads, or that
	 * request field arrives as null.
	 */
	public static String neededParams(){
		List<Map<String, String>> paramDef = Acp5DemoBase.getNeededParamsFinancial();
		
		HashMap<String, String> def = new HashMap<>();
		def.put("label", "trId");
		def.put("pattern", "[0-9]+");
		def.put("title", "业务方提供");
		def.put("placeholder", "trId，业务方提供");
		def.put("required", "required");
		def.put("value", "");
		def.put("name", "trId");
		paramDef.add(def);

		def = new HashMap<>();
		def.put("label", "签约协议号");
		def.put("title", "协议号（签约时应答）");
		def.put("placeholder", "协议号（签约时应答）");
		def.put("required", "required");
		def.put("value", "");
		def.put("name", "contractId");
		paramDef.add(def);
		
		// org.json wraps the list as a JSON array of objects, one per def map, appended after the
		// base entries.
		return JSONObject.wrap(paramDef).toString();
	}
	

	@Override
	protected void setRequest(Map<String, String> params){
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		String txnAmt = params.get("txnAmt");
		String trId = params.get("trId");
		String contractId = params.get("contractId");
		
		// TreeMap keeps keys in String order, so reqMap iterates alphabetically whatever the put
		// order.
		Map<String, String> data = new TreeMap<String, String>();
		/***银联全渠道系统，产品参数，除了encoding自行选择外其他不需修改***/
		data.put("version", "5.1.0");                   //版本号
		data.put("encoding", "UTF-8");				 //编码方式
		data.put("signMethod", "01");				 //签名方法
		data.put("txnType", "01");				 	 //交易类型 
		data.put("txnSubType", "15");				 //交易子类
		data.put("bizType", "000000");				 //业务类型 
		data.put("channelType", "08");				 //渠道类型，07-PC，08-手机
		
		/***商户接入参数***/
		data.put("accessType", "0");                 //接入类型，商户接入填0 ，不需修改（0：直连商户， 1： 收单机构 2：平台商户）
		data.put("txnAmt", txnAmt);					 //交易金额，单位分
		data.put("currencyCode", "156");			 //交易币种（境内商户一般是156 人民币）		
		data.put("merId", merId);    				 //商户号码，请改自己的测试商户号，此处默认取demo演示页面传递的参数
		data.put("orderId", orderId);				 //商户订单号，此处默认取demo演示页面传递的参数	
		data.put("txnTime", txnTime);            //订单发送时间，格式为YYYYMMDDhhmmss，此处默认取demo演示页面传递的参数
   
		data.put("backUrl", SDKConfig.getConfig().getBackUrl());	 //后台通知地址
		
		// For example, trId 62000000001 gives {trId=62000000001}; an absent trId is concatenated
		// as the text null.
		data.put("tokenPayData", "{trId=" + trId + "}");  //标记化支付信息域，格式为{trId=...}
		data.put("contractId", contractId);          //签约协议号
		
		reqMap = data;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// The same text is returned for every checked response; no response field is read.
		return "受理成功。";
	}

	/**
	 * trId and contractId are not put, so setRequest reads both as null.
	 */
	public static void main(String[] s) {     //调试程序
		Demo_5_4_Purchase demo = new Demo_5_4_Purchase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "777290058110097");
		params.put("orderId", DemoUtil.getOrderId());
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("txnAmt", "1000");
		demo.testDemo(params);
		System.out.println(demo.getResultStr());
		
	}
}
