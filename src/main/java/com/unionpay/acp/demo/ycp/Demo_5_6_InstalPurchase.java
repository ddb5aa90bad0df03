/*
 * Builds an instalment purchase request posted to the back-end request URL. The form is the base
 * financial list plus required trId and contractId, read back by setRequest under the same names.
 * Besides the contract fields, setRequest adds a fixed masked card number, a customerInfo value
 * built by AcpService.getCustomerInfo from a fixed SMS code, and fixed instalment terms. The
 * finished field map replaces the inherited reqMap.
 */
package com.unionpay.acp.demo.ycp;

import com.unionpay.acp.demo.Acp5DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.AcpService;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class Demo_5_6_InstalPurchase extends Acp5DemoBase{

	public Demo_5_6_InstalPurchase() {
		super(SDKConfig.getConfig().getBackRequestUrl());
	}
	
	/**
	 * The two added defs match, key for key, those of the plain purchase form; only txnSubType and
	 * the extra fields in setRequest differ.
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
		
		// TreeMap sorts the request fields by key, so their order does not follow the puts.
		Map<String, String> data = new TreeMap<String, String>();
		
		data.put("version", "5.1.0");                   //版本号
		data.put("encoding", "UTF-8");				 //编码方式
		data.put("signMethod", "01");				 //签名方法
		data.put("txnType", "01");				 	 //交易类型 
		data.put("txnSubType", "16");				 //交易子类
		data.put("bizType", "000000");				 //业务类型 
		data.put("channelType", "08");				 //渠道类型，07-PC，08-手机
		
		data.put("accessType", "0");                 //接入类型 商户接入默认0 
		// Passed through unchanged; for example, main's "1000" is sent as is, with no format check
		// here.
		data.put("txnAmt", txnAmt);					 //交易金额 单位为分，不能带小数点
		data.put("currencyCode", "156");			 //交易币种，境内商户一般是156 人民币
			
		data.put("merId", merId);    				 //商户号码，测试环境可以使用777开头的测试商户号测试
		data.put("orderId", orderId);				 //商户订单号		
		data.put("txnTime", txnTime);                 //订单发送时间，格式为YYYYMMDDhhmmss	
		
		
		data.put("backUrl", SDKConfig.getConfig().getBackUrl());		   //商户通知地址
		
		// A literal rather than a value from params; each request sends this same masked number.
		data.put("maskedCardNo", "621626*********0018");  //示例取值，据实际填
		
		// The trId is placed between braces unchanged, e.g. 123 becomes {trId=123}.
		data.put("tokenPayData", "{trId=" + trId + "}");  //标记化支付信息域，格式为{trId=...}
		data.put("contractId", contractId);          //签约协议号
		
		// Only smsCode goes into this map, and its value is fixed rather than taken from params.
		Map<String, String> customerInfoMap = new HashMap<String, String>();
		customerInfoMap.put("smsCode", "123456");    //短信验证码
		// Called with null as the second argument and "UTF-8" as the encoding; the returned string
		// is stored unchanged as customerInfo.
		String customerInfoStr = AcpService.getCustomerInfo(customerInfoMap, null, "UTF-8"); 
		data.put("customerInfo", customerInfoStr);
		// Both the instalment count and the rate are literals, so every request asks for the same
		// terms whatever the form sends.
		data.put("instalTransInfo", "{numberOfInstallments=24&instalRate=004500}");   //分期信息域，格式为{}
		
		reqMap = data;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Fixed acceptance text, returned without reading any response field.
		return "受理成功。";
	}

	/**
	 * Only the base fields are set; trId and contractId are read as null.
	 */
	public static void main(String[] s) {     //调试程序
		Demo_5_6_InstalPurchase demo = new Demo_5_6_InstalPurchase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "777290058110097");
		params.put("orderId", DemoUtil.getOrderId());
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("txnAmt", "1000");
		demo.testDemo(params);
		System.out.println(demo.getResultStr());
	}
}
