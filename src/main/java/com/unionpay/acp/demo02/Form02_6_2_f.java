/*
 * Builds a payment request (txnType 01, subtype 01) with bizType "000000", signs it with signData,
 * and prints the string that createHtml builds from the front request URL and the signed fields.
 * version, encoding, frontUrl and backUrl are static fields inherited from DemoBase. main must
 * load the SDK properties before it reads the URL.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class Form02_6_2_f extends DemoBase {

	/**
	 * 设置请求参数
	 * 
	 * @return
	 */
	public static Map<String, ?> setFormData() {
		Map<String, Object> contentData = new HashMap<String, Object>();

		contentData.put("version", version);//版本号
		contentData.put("encoding", encoding);//字符集编码
		contentData.put("signMethod", "01");//签名方法
		contentData.put("txnType", "01");//交易类型 01：消费
		contentData.put("txnSubType", "01");//交易子类 01：消费
		// The product type here is "000000", not the "000202" used for the B2B requests in this
		// package.
		contentData.put("bizType", "000000");
		contentData.put("channelType", "07");

		/*** 商户接入参数 ***/
		contentData.put("frontUrl", frontUrl);//前台通知地址
		contentData.put("backUrl", backUrl);//后台通知地址	
		contentData.put("accessType", "0");//接入类型	，0，商户直接接入
		contentData.put("merId", "YOUR_MER_ID");//商户号码
		// Optional sub-merchant fields are added as empty strings rather than left out, so these
		// keys are present in the map that signData receives.
		contentData.put("subMerId", "");//二级商户代码
		contentData.put("subMerName", "");//二级商户名称
		contentData.put("subMerAbbr", "");//二级商户简称

		/****** 订单信息 ******/
		contentData.put("orderId", getOrderId());//商户订单号
		// The order id and send time come from the DemoBase helpers each time setFormData is
		// called, so they are not fixed values.
		contentData.put("txnTime", getCurrentTime());//订单发送时间，使用系统当前时间
		contentData.put("accType", "");
		contentData.put("accNo", "");//卡号
		// A fixed amount of "1" fen, which is 0.01 yuan.
		contentData.put("txnAmt", "1");//交易金额，单位分
		contentData.put("currencyCode", "156");//交易币种，境内商户写156 人民币
		contentData.put("orderTimeout", ""); //订单超时时间（选填）
		contentData.put("payTimeout", "");//支付渠道超时时间（选填）

		/**** 订单接口选填字段 ****/
		contentData.put("termId", ""); //终端号   (选填)
		contentData.put("reqReserved", "");//请求方保留域(选填，商户自定义)
		contentData.put("reserved", "");//保留域(选填，商户自定义)
		contentData.put("riskRateInfo", "");//风险信息域(选填)
		contentData.put("encryptCertId", ""); //加密证书ID(选填)

		contentData.put("frontFailUrl", "");//前台失败通知地址(选填)

		contentData.put("defaultPayType", "");//默认支付方式
		contentData.put("issInsCode", ""); //默认发卡行代码 (选填)
		contentData.put("supPayType", ""); //支持的支付方式(选填)

		contentData.put("userMac", "");//用户设备的mac地址(选填)

		// customerIp and the card and account data fields are also added empty, like the optional
		// fields above.
		contentData.put("customerIp", "");

		contentData.put("cardTransData", "");

		/*** 转入卡信息 ***/
		contentData.put("vpcTransData", "");

		/*** 订单-附加商品信息 ***/
		contentData.put("orderDesc", ""); //（选填）

		return contentData;
	}

	public static void main(String[] args) {

		// The properties must be loaded first; getFrontRequestUrl is read from them.
		SDKConfig.getConfig().loadPropertiesFromSrc();
		String requestFrontUrl = SDKConfig.getConfig().getFrontRequestUrl();
		
		// The map is signed before createHtml is called, so the printed output is built from the
		// signed fields.
		String html=createHtml(requestFrontUrl, signData(setFormData()));
		System.out.println(html);		
	}
}
