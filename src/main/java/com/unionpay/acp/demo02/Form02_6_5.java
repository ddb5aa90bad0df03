/*
 * Builds a status query (txnType 00) for an earlier B2B order and sends it with submitData to the
 * back-end request URL. The caller supplies the order id, the query id and the order's original
 * send time. main uses fixed values for these and prints the reply map.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class Form02_6_5 extends DemoBase {

	/**
	 * 设置请求参数
	 * 
	 * @return
	 */
	public static Map<String, Object> setFormData(String oriOrderId,String oriQueryId,String oriTxnTime) {
		
		Map<String, Object> contentData = new HashMap<String, Object>();
		
		contentData.put("version",version);//版本号
		contentData.put("encoding", encoding);//字符集编码
		contentData.put("signMethod", "01");//签名方法
		contentData.put("txnType", "00");//交易类型 00：查询
		contentData.put("txnSubType", "00");//交易子类 00：默认
		contentData.put("bizType", "000202");//产品类型  000202：B2B产品类型
		contentData.put("accessType", "0");//接入类型	，0，商户直接接入
		contentData.put("merId", "YOUR_MER_ID");//商户号
		
		// txnTime here is the original order's send time, passed in by the caller. The other demos
		// use the current time instead.
		contentData.put("txnTime", oriTxnTime);                //订单发送时间	              
		contentData.put("orderId", oriOrderId);  		  //商户订单号   	
		contentData.put("queryId", oriQueryId);             //查询交易流水号
		contentData.put("reserved","");				  //保留域(选填)
		
		return contentData;
	}
	
	public static void main(String[] args) {
		SDKConfig.getConfig().loadPropertiesFromSrc();
		String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
		String oriOrderId = "P015103000000019";  //需要查询的订单的orderId
		// queryId is sent as an empty string, so in this run only orderId and txnTime identify the
		// order.
		String oriQueryId = "";           //需要查询的queryId
		String oriTxnTime = "20151030101941";  //创建订单的时间
		// The arguments are passed positionally in the order orderId, queryId, txnTime, which must
		// match the setFormData parameter order.
		Map<String, String> resmap=submitData(setFormData(oriOrderId,oriQueryId,oriTxnTime), requestBackUrl);
		System.out.println(resmap.toString());
	}

}
