/*
 * Builds an acp.trade.pay request for QR-code payment from the caller's merId, orderId, txnTime,
 * txnAmt and authCode. setRequest sets the inherited accessId and nonceStr and fills
 * reqBizContentMap, adding fixed terminal, risk and location data. Unlike the face variant, it
 * uses scene 02, sends the scanned code as authCode, and carries no pin or pinEncryptCertId. main
 * builds sample params with a fresh order id and time, runs testDemo and prints the result.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 事例：扫码支付/二维码支付
 */
public class Demo4_1_UnifiedPay_Qr extends GmAcp6DemoBase {

	public Demo4_1_UnifiedPay_Qr() {
		super("acp.trade.pay", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		// Reuses the QR auth demo's form definition.
		return Demo4_6_Auth_Qr.neededParams(); 
	}
	
	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String authCode = params.get("authCode");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		String txnAmt = params.get("txnAmt");
		
		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		
		Map<String, Object> biz = new HashMap<String, Object>();
		biz.put("scene", "02");			
		biz.put("currencyCode", "156");			
		
		biz.put("accessType", "0");			
		biz.put("merId", merId);			
		biz.put("orderId", orderId);			
		biz.put("txnTime", txnTime);			
		biz.put("txnAmt", txnAmt);			
		biz.put("channelType", "11");
		biz.put("reqReserved", "test reqReserved......");
		biz.put("termId", "00000001");
		// authCode is the payment code read from the customer, passed through unchanged; a missing
		// value is stored as null.
		biz.put("authCode", authCode);
		biz.put("operId", "商户操作员编号");
		biz.put("opShopId", "店面编号");
		
		Map<String, Object> upExtendReq = new HashMap<String, Object>();
		Map<String,String> riskRateInfo = new HashMap<String, String>();
		riskRateInfo.put("deviceName", "设备名");
		upExtendReq.put("riskRateInfo", riskRateInfo);
		// 任何一个pin或者密码的加密，均需要填写其加密公钥证书编号
		upExtendReq.put("encryptCertId", Acp6Service.getEncryptCertId()); 
		// Only encryptCertId is set in upExtendReq, because no pin travels with this request.
		biz.put("upExtendReq", upExtendReq);			
		
		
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
		termInfoMap.put("sig1", "7B7B");
		termInfoMap.put("lac2", "6C6C");
		termInfoMap.put("sig2", "5D5D");
		
		biz.put("termInfo", termInfoMap);			
		this.reqBizContentMap = biz;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Returns the fixed text 成功 without reading any response field.
		return "成功";
	}
	
	public static void main(String[] args) {
		Demo4_1_UnifiedPay_Qr demo = new Demo4_1_UnifiedPay_Qr();
		
		Map<String, String> params = new HashMap<String, String>();
		// 商户信息
		params.put("merId", "700000000000005");
		// 交易信息
		params.put("txnAmt", "1000");
		// Order id and time come from DemoUtil at run time, so each run of main sends a new order
		// instead of repeating one.
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("orderId", DemoUtil.getOrderId());
		
		// 付款码
		params.put("authCode", "6224064811403487468");
		
		demo.testDemo(params);
		
		System.out.println(demo.getResultStr());
	}
}
