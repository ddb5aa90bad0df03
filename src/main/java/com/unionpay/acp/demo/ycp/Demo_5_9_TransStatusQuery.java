/*
 * Builds a status query for an earlier transaction identified by merId, orderId and txnTime, sent
 * to the single-query URL instead of the back-end request URL. The form is the base query field
 * list with nothing added. dealWithCheckedResponse reads origRespCode and origRespMsg from the
 * inherited rspMap, so its text reports the queried transaction's outcome rather than only that
 * the query was accepted.
 */
package com.unionpay.acp.demo.ycp;

import com.unionpay.acp.demo.Acp5DemoBase;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class Demo_5_9_TransStatusQuery extends Acp5DemoBase{
	
	public Demo_5_9_TransStatusQuery() {
		// The single-query URL goes to the base constructor, unlike the request demos that pass
		// getBackRequestUrl.
		super(SDKConfig.getConfig().getSingleQueryUrl());
	}
	
	public static String getFaq(){
		return "<a href=\"https://open.unionpay.com/ajweb/help/faq/list?id=4&level=0&from=0\" target=\"_blank\">测试卡信息</a><br>" 
				+ "<a href=\"https://open.unionpay.com/ajweb/help/faq/list?id=24&level=0&from=0\" target=\"_blank\">http400错误</a><br>" 
				+ "<a href=\"https://open.unionpay.com//ajweb/help/respCode/respCodeList?respCode=9100004\" target=\"_blank\">测试环境9100004</a><br>" 
				+ "<a href=\"https://open.unionpay.com/ajweb/help/faq/list?id=40&level=0&from=0\" target=\"_blank\">正式环境9100004</a><br>" 
				+ "<a href=\"https://open.unionpay.com//ajweb/help/respCode/respCodeList?respCode=6100030\" target=\"_blank\">6100030</a><br>";
	}

	public static String neededParams(){
		// No fields are appended, so the JSON is exactly the base query list.
		List<Map<String, String>> paramDef = Acp5DemoBase.getNeededParamsQuery();
		return JSONObject.wrap(paramDef).toString();
		
	}

	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		
		// TreeMap keeps the fields in key order regardless of the order they are put in.
		Map<String, String> reqData = new TreeMap<String, String>();
		
		reqData.put("version", "5.1.0");                   //版本号 全渠道默认值
		reqData.put("encoding", "UTF-8");				  //字符集编码
		reqData.put("signMethod", SDKConfig.getConfig().getSignMethod());				  //签名方法
		reqData.put("txnType", "00");					  //交易类型	00				  
		reqData.put("txnSubType","00");					  //交易子类型  默认00
		reqData.put("channelType", "08");				   //渠道类型，07-PC，08-手机
		
		/***商户接入参数***/
		reqData.put("bizType", "000000");				          //业务类型
		// The query carries only identifying fields: no txnAmt, currencyCode or backUrl is set.
		reqData.put("accessType", "0");                        //接入类型，0：直连商户 
			
		reqData.put("merId", merId);    	//商户代码，请改自己的测试商户号，此处默认取demo演示页面传递的参数		
		// Must equal the orderId of the transaction being queried, with txnTime below matching
		// that transaction's txnTime.
		reqData.put("orderId", orderId); //被查询交易的订单号	
		reqData.put("txnTime", txnTime);	    //被查询交易的订单发送时间，格式为YYYYMMDDhhmmss	
		
		reqMap = reqData;
	}
	
	@Override
	protected String dealWithCheckedResponse() {
		// Missing keys give null from Map.get, printed as text: codes "00" and "ok" yield
		// origRespCode=00, origRespMsg=ok, and an absent code yields origRespCode=null.
		return "origRespCode=" + rspMap.get("origRespCode") + ", origRespMsg=" + rspMap.get("origRespMsg");
	}
	
	
	/**
	 * Fills the three identifying fields from literal text, runs testDemo and prints getResultStr.
	 */
	public static void main(String[] s) {
		Demo_5_9_TransStatusQuery demo = new Demo_5_9_TransStatusQuery();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "请填写自己的商户号");
		params.put("orderId", "填写被查询交易的订单号");
		params.put("txnTime", "填写被查询交易的时间");
		demo.testDemo(params);
		System.out.println(demo.getResultStr());
	}
}
