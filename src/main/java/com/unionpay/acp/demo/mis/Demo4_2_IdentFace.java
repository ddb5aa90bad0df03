/*
 * Builds an acp.trade.ident.face request that sends an encrypted face picture and pin for
 * identification. setRequest derives a per-request xorSalt from the current time and a six-digit
 * random number and uses it both to encrypt the pin and inside faceData. It encrypts the picture
 * file with Triple DES under a fixed key and sends that key, encrypted through encryptData, as
 * encKeyPic. The picture file must be readable, because a read failure aborts building the
 * request. neededParams extends the financial field list with picPath and pin, and main runs the
 * flow with sample values.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * 事例：刷脸
 */
public class Demo4_2_IdentFace extends GmAcp6DemoBase {

	public Demo4_2_IdentFace() {
		super("acp.trade.ident.face", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
	}

	public static String neededParams() {
		// Starts from the shared financial field list and appends two entries, each a map of form
		// attributes; the whole list becomes a JSON array string at the end.
		List<Map<String, String>> paramDef = getNeededParamsFinancial();
		
		HashMap<String, String> def = new HashMap<String, String>();
		def.put("label", "picPath");
		def.put("title", "人脸图片路径");
		def.put("placeholder", "人脸图片路径");
		def.put("value", "d:/file/renlianceshi.jpg");
		def.put("name", "picPath");
		paramDef.add(def);
		
		def = new HashMap<String, String>();
		def.put("label", "pin");
		// The pattern limits the pin field to digits only.
		def.put("pattern", "[0-9]+");
		def.put("title", "请填写终端获取的pin，加密代码见demo代码（此段仅为demo演示用，真实场景公钥和加密过程建议放在终端中）");
		def.put("placeholder", "请填写终端获取的pin，加密代码见demo代码（此段仅为demo演示用，真实场景公钥和加密过程建议放在终端中");
		def.put("value", "335599");
		def.put("name", "pin");
		paramDef.add(def);
		
		return JSONObject.wrap(paramDef).toString();
	}
	
	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		String txnAmt = params.get("txnAmt");
		
		String picPath = params.get("picPath"); // 人脸图片
		String pin = params.get("pin"); // 终端获取的pin
		
		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		
		Map<String, Object> biz = new HashMap<String, Object>();
		biz.put("currencyCode", "156");			
		
		biz.put("accessType", "0");			
		biz.put("merId", merId);			
		biz.put("orderId", orderId);			
		biz.put("txnTime", txnTime);			
		biz.put("termId", "00000001");
		biz.put("txnAmt", txnAmt);			
		biz.put("bioRslt", "99701Ashexiangtouxinxiabcdhuojiansuanfaxinxiab6588");
		
		biz.put("reqReserved", "test reqReserved......");
		
		String key = "0123456789abcdef";
		// The same 16-character key is encrypted here for the receiver, and below its UTF-8 bytes
		// serve as the Triple DES key for the picture, so both uses must stay in step.
		biz.put("encKeyPic", Acp6Service.encryptData(key, "utf-8"));
		
		//xorSalt = 时间（MMddHHmmss）+ 6位随机数
		String timestamp = DemoUtil.getTxnTime().substring(4);	            //时间 MMddHHmmss
		// Math.random()*1000000 stays below 1000000, so the cast gives 0..999999 and the modulo
		// leaves it unchanged. %06d pads it: 42 becomes 000042, so with timestamp 0428093502 the
		// salt is 0428093502000042.
		int random = ((int)(Math.random()*1000000))%1000000;				//随机数
		String xorSalt = timestamp + String.format("%06d",random);
		
		Map<String, Object> upExtendReq = new HashMap<String, Object>();
		/**
		 * riskRateInfo部分
		 */
		Map<String,String> riskRateInfo = new HashMap<String, String>();
		riskRateInfo.put("deviceName", "设备名");
		upExtendReq.put("riskRateInfo", riskRateInfo);
		// 任何一个pin或者密码的加密，均需要填写其加密公钥证书编号
		upExtendReq.put("encryptCertId", Acp6Service.getEncryptCertId()); 
		// 刷脸还有个使用pin加密的pinEncryptCertId
		upExtendReq.put("pinEncryptCertId", Acp6Service.getPinEncryptCertId()); 
		// Puts the same riskRateInfo object again under the same key, leaving the map unchanged.
		upExtendReq.put("riskRateInfo", riskRateInfo);

		/**
		 * pin部分
		 */
		upExtendReq.put("pin", Acp6Service.encryptPin(xorSalt, pin, "utf-8"));
		
		// faceData carries the encrypted picture plus the same xorSalt passed to encryptPin, so
		// the pin and face data share one salt.
		Map<String,String> faceData = new HashMap<String, String>();
		faceData.put("routMd","2");
		faceData.put("phoneNo","0012");
		// try-with-resources closes the stream, and the whole file is read into memory before
		// encryption. An IOException is rethrown as IllegalArgumentException before
		// reqBizContentMap is assigned, so the field is not replaced.
		try (FileInputStream picIn = new FileInputStream(picPath)) {
			faceData.put("pic", Acp6Service.tripleDesEncryptECBPKCS5Padding(key.getBytes(Charset.forName("utf-8")),IOUtils.toByteArray(picIn)));
		} catch (IOException e) {
			// 没有人脸图片就不发送请求
			throw new IllegalArgumentException("人脸图片读取失败：" + picPath, e);
		}
		faceData.put("xorSalt", xorSalt);
		
		upExtendReq.put("faceData", faceData);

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
		// 当前基站信号强度
		termInfoMap.put("sig1", "7B7B");
		// 相邻基站1的id 
		termInfoMap.put("lac2", "6C6C");
		//相邻基站1的信号强度 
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
		Demo4_2_IdentFace demo = new Demo4_2_IdentFace();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "700000000000005");
		params.put("txnAmt", "62");
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("orderId", DemoUtil.getOrderId());
		params.put("picPath", "d:/file/renlianceshi.jpg");
		params.put("pin", "335599");
		
		demo.testDemo(params);
		
		System.out.println(demo.getResultStr());
	}
}
