/*
 * Builds an acp.trade.pay request for face payment. setRequest turns the caller's params into the
 * inherited accessId, a fresh nonceStr and the reqBizContentMap body. The bank-card token goes out
 * as authCode, and the terminal-supplied pin is placed unchanged in upExtendReq next to the
 * encryption certificate ids. Scene, channel, terminal and location values are fixed literals
 * rather than parameters. main fills sample params, passes them to testDemo and prints
 * getResultStr, and the form definition is borrowed from Demo4_6_Auth_Face.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 事例：刷脸支付
 */
public class Demo4_1_UnifiedPay_Face extends GmAcp6DemoBase {

	public Demo4_1_UnifiedPay_Face() {
		// Every instance is bound to the acp.trade.pay method and to the transaction URL read from
		// SDKConfig at construction time.
		super("acp.trade.pay", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		// The face payment form asks for the same fields as the face auth demo, so that definition
		// is reused.
		return Demo4_6_Auth_Face.neededParams(); 
	}
	
	@Override
	protected void setRequest(Map<String, String> params) {
		// Missing keys come back as null from params.get and are stored as null in biz, since
		// HashMap accepts null values; nothing here checks them.
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		String txnAmt = params.get("txnAmt");
		
		String token = params.get("token"); // C端信息，亦即银行卡token
		String pin = params.get("pin"); // 终端获取的pin，加密代码见demo代码（此段仅为demo演示用，真实场景公钥和加密过程建议放在终端中）
		
		// accessId is the merchant number itself, and nonceStr gets a new random string on each
		// call.
		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		
		Map<String, Object> biz = new HashMap<String, Object>();
		biz.put("scene", "03");			
		biz.put("currencyCode", "156");			
		
		biz.put("accessType", "0");			
		biz.put("merId", merId);			
		biz.put("orderId", orderId);			
		biz.put("txnTime", txnTime);			
		biz.put("txnAmt", txnAmt);			
		biz.put("channelType", "11");
		biz.put("reqReserved", "test reqReserved......");
		biz.put("termId", "00000001");
		// This second put replaces the earlier reqReserved value, so the body carries 透传信息.
		biz.put("reqReserved", "透传信息");
		biz.put("operId", "商户操作员编号");
		biz.put("opShopId", "店面编号");
		
		Map<String, Object> upExtendReq = new HashMap<String, Object>();
		Map<String,String> riskRateInfo = new HashMap<String, String>();
		riskRateInfo.put("deviceName", "设备名");
		upExtendReq.put("riskRateInfo", riskRateInfo);
		// 任何一个pin或者密码的加密，均需要填写其加密公钥证书编号
		upExtendReq.put("encryptCertId", Acp6Service.getEncryptCertId()); 
		upExtendReq.put("pinEncryptCertId", Acp6Service.getPinEncryptCertId()); 
		// upExtendReq is stored by reference, so the pin added to it further down still ends up
		// inside biz.
		biz.put("upExtendReq", upExtendReq);			
		
		/**
		 * token&pin
		 */
		biz.put("authCode", token);
		// The pin goes in as received, with no encryptPin step as in the ident-face demo, so the
		// caller has to pass an already encrypted value.
		upExtendReq.put("pin", pin);
		
		/**
		 * 终端信息
		 */
		Map<String, Object> termInfoMap = new HashMap<String, Object>();
		termInfoMap.put("longitude", "121.483527");
		termInfoMap.put("latitude", "-03.561345");
		termInfoMap.put("networkLicense", "P3100");
		termInfoMap.put("termDeviceType", "01");
		termInfoMap.put("serialNum", "123456789");
		termInfoMap.put("mnc", "00");
		termInfoMap.put("lac1", "9F9F");
		termInfoMap.put("cid1", "8A8A");
		// 当前基站信号强度
		termInfoMap.put("sig1", "7B7B");
		// 相邻基站1的id 
		termInfoMap.put("lac2", "6C6C");
		//相邻基站1的信号强度 
		termInfoMap.put("sig2", "5D5D");
		biz.put("termInfo", termInfoMap);			
		
		biz.put("merTransIndex", "可以填自己的订单号");			
		
		this.reqBizContentMap = biz;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Returns the fixed text 成功 without reading any response field.
		return "成功";
	}
	
	public static void main(String[] args) {
		Demo4_1_UnifiedPay_Face demo = new Demo4_1_UnifiedPay_Face();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "700000000000005");
		// setRequest never reads this termId; the body always carries 00000001.
		params.put("termId", "00000001"); // 可以有终端，也可以没有
		params.put("txnAmt", "62");
		params.put("txnTime", "20210428093502");
		params.put("orderId", "20210428093502000000");
		params.put("token", "6235245000020261278");
		params.put("pin", "e3Bpbj1IMFpmY0ZFS2JKZk1pL1o0QmoxR0dUcCtPMVhVQmNrUmNXYTQxRlZPTHlla0FJckNYbFdWeEdYeERTdmZzRExPZXRuOXBSQk92ZzlHMnZxTmxZZnpwdmtDakJSWEI2MUVpY1Y1ZFROb1F0ZmZ1a0MvT3FsZmQ1b2FHcTFDWFhzL1hlaWc1OGtxbHRJY3ZISENBWmI2MzluN0xLaUJMWEhIQWpYTzBJdjJ3TDg4TEZRTzdRVWl5QlNIeEc3TWVteDZUUnpsREJsQmltV2Q4SWFHbUtYZUIyS0Z0YjZYOFh3YWxRZ3Y2cUFacHY4MlFGRFR1NGN0SDVrQkZaczBUREN0M3UycTZjZ0xiN1p6MldWMmlxQm5oQU5rZlJLRWw2UEpkMEZVdE84ZTNYeFYrOEtFNy91REZjMnA0cDhyM2IrdWhseC9oY2QwSGhxd1MrSTFFQ3JEOHc9PX0=");
		
		demo.testDemo(params);
		
		System.out.println(demo.getResultStr());
	}
}
