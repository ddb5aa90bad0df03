/*
 * Builds a refund request (txnType 04) for the earlier payment named by origQryId, with B2B
 * product type "000202", and sends it with submitData to the back-end request URL. main loads the
 * SDK properties, sends the request with a fixed origQryId, and prints the reply map. version,
 * encoding and backUrl are static fields inherited from DemoBase.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class Form02_6_3 extends DemoBase {

	/**
	 * 设置请求参数
	 * 
	 * @return
	 */
	public static Map<String, Object> setFormData(String origQryId) {
		Map<String, Object> contentData = new HashMap<String, Object>();
		
		contentData.put("version", version);//版本号
		contentData.put("encoding", encoding);//字符集编码
		contentData.put("signMethod","01");//签名方法
		contentData.put("txnType", "04");//交易类型 04：退货
		contentData.put("txnSubType", "00");//交易子类 00：默认
		contentData.put("bizType","000202");//产品类型  000202：B2B产品类型
		contentData.put("channelType", "07");//渠道类型
		
		/*** 商户接入参数 ***/
		contentData.put("backUrl",backUrl);//后台通知地址	
		contentData.put("accessType", "0");//接入类型	，0，商户直接接入
		contentData.put("merId","YOUR_MER_ID");//商户号码
		contentData.put("subMerId", "");//二级商户代码
		contentData.put("subMerName", "");//二级商户名称
		contentData.put("subMerAbbr", "");//二级商户简称

		contentData.put("orderId", getOrderId());//商户订单号
		// origQryId is the only caller-supplied field, and it links this refund to the original
		// payment.
		contentData.put("origQryId", origQryId);//原消费交易的queryId
		
		// The refund gets its own new orderId and send time, separate from those of the original
		// payment.
		contentData.put("txnTime",  getCurrentTime());//订单发送时间，使用系统当前时间
		// The refund amount is fixed at "1" fen, which is 0.01 yuan.
		contentData.put("txnAmt", "1");//交易金额，单位分
		
		/**** 订单接口选填字段 ****/
		contentData.put("termId", "");//终端号   (选填)
		contentData.put("reqReserved", "");//请求方保留域(选填，商户自定义)
		contentData.put("reserved", "");//保留域(选填，商户自定义)
		
		/*** 转入卡信息 ***/
		contentData.put("vpcTransData", "");//转入卡信息
		
		return contentData;
	}
	
	public static void main(String[] args) {
		SDKConfig.getConfig().loadPropertiesFromSrc();
		// Refunds are sent to the back-end URL, not the front URL used for form payments.
		String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();

		String origQryId = "201510301019410000001";  //需要退货的原消费交易的queryId（消费的应答或通知带回）

		// The request is not signed here; submitData receives the raw map, and its reply is only
		// printed.
		Map<String, String> resmap=submitData(setFormData(origQryId), requestBackUrl);
		System.out.println(resmap.toString());
	}

}
