/*
 * Builds a non-financial request carrying trId, contractId and a masked card number, posted to the
 * back-end request URL. neededParams starts from the base non-financial field list and adds
 * required trId and contractId inputs, whose names match the keys setRequest reads. Unlike the
 * purchase demos, the request has no txnAmt, currencyCode or backUrl.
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

public class Demo_5_5_Sms extends Acp5DemoBase{

	public Demo_5_5_Sms() {
		super(SDKConfig.getConfig().getBackRequestUrl());
	}
	
	public static String neededParams(){
		// The non-financial base list is used, so the form's leading fields differ from those of
		// the purchase demos.
		List<Map<String, String>> paramDef = Acp5DemoBase.getNeededParamsNonfinancial();
		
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
		
		return JSONObject.wrap(paramDef).toString();
	}
	

	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		String trId = params.get("trId");
		String contractId = params.get("contractId");
		
		// TreeMap orders the fields by key, independent of the order of the puts below.
		Map<String, String> data = new TreeMap<String, String>();
		data.put("version", "5.1.0");              //版本号 全渠道默认值
		data.put("encoding", "UTF-8");			   //字符集编码
		// Hard-coded here rather than read from SDKConfig, so a configured sign method does not
		// change it.
		data.put("signMethod", "01");              //签名方法
		data.put("txnType", "77");				   //交易类型 
		
		data.put("txnSubType", "14");              //交易子类
		data.put("bizType", "000000");             //业务类型
		data.put("channelType", "08");             //渠道类型，07-PC，08-手机
		data.put("accessType", "0");               //接入类型
		
		data.put("merId", merId);		   		   //商户号码，请改成自己申请的商户号或者open上注册得来的777商户号测试
		data.put("orderId", orderId);		       //商户订单号，此处默认取demo演示页面传递的参数	
		data.put("txnTime", txnTime);		       //订单发送时间，格式为YYYYMMDDhhmmss，此处默认取demo演示页面传递的参数
	
		// A fixed literal, not read from params, so every request sends this same value.
		data.put("maskedCardNo", "621626*********0018");  //示例取值，据实际填
		
		// The trId value is inserted between braces unchanged; a missing trId becomes {trId=null}.
		data.put("tokenPayData", "{trId=" + trId + "}");  //标记化支付信息域，格式为{trId=...}
		data.put("contractId", contractId);        //签约协议号
		
		// Overwrites the inherited reqMap, so nothing from an earlier request carries over.
		reqMap = data;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Fixed text; the response content is not inspected.
		return "受理成功。";
	}

	/**
	 * trId and contractId are never put, so this run sends a null contractId and {trId=null}.
	 */
	public static void main(String[] s) {     //调试程序
		Demo_5_5_Sms demo = new Demo_5_5_Sms();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "777290058110097");
		params.put("orderId", DemoUtil.getOrderId());
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("txnAmt", "1000");
		demo.testDemo(params);
		System.out.println(demo.getResultStr());
	}
	
}
