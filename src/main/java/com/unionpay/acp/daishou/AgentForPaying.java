/*
 * Builds, signs and sends requests to the gateway for collection payments, card binding (create,
 * remove, query), single-order query, refund and settlement-file download, and checks the
 * signature of asynchronous back notifications. Each request method follows the same path: reload
 * acp_sdk.properties, put fixed product fields and caller values into a map, sign it with
 * SDKUtil.signData, post it with SDKUtil.submitUrl, then copy respCode and respMsg into the shared
 * Etf context. Each method returns an int status: 0 success, 1 failure, 2 pending (payment and
 * refund only), -1 when an exception is caught. No state is kept in the class between calls.
 */
package com.unionpay.acp.daishou;

import com.unionpay.acp.demo02.DemoBase;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import tangdi.engine.context.Etf;
import tangdi.engine.context.Log;

public class AgentForPaying {
	
	/**
	 * 代收-消费接口（上送bindId代替卡号）
	 * @param merId
	 * @param orderId
	 * @param txnTime
	 * @param txnAmt
	 * @param bindId
	 * @param backUrl
	 * @return 0成功，1失败，2结果未明，-1系统错误
	 */
	@Named("DaiShou_Pay_BindId")
	public static int DaiShou_Pay_BindId(@Named("merId")String merId,@Named("orderId")String orderId,@Named("txnTime")String txnTime,@Named("txnAmt")String txnAmt,@Named("bindId")String bindId,@Named("backUrl")String backUrl){
		  try {
			  // The properties are reloaded on every call, so the signing certificate and gateway
			  // URLs used below always come from the current classpath file rather than from an
			  // earlier call.
			  SDKConfig.getConfig().loadPropertiesFromSrc(); //从classpath加载acp_sdk.properties文件
			  Map<String, Object> contentData = new HashMap<String, Object>();
			  /***银联全渠道系统，产品参数***/
			  contentData.put("version", SDKUtil.version);  				          //版本号
			  contentData.put("encoding", SDKUtil.encoding_UTF8);				    //字符集编码
			  contentData.put("signMethod", "01");						            //签名方法 01 RSA
			  contentData.put("txnType", "11");					                  //交易类型 
			  contentData.put("txnSubType", "00");				                	//交易子类
			  contentData.put("bizType", "000501");						              //业务类型 代收付
			  contentData.put("channelType", "07");						              //渠道类型
			  
			  /***商户接入参数***/
			  contentData.put("merId", merId);				                  	  //商户号码
			  contentData.put("accessType", "0");						                //接入类型 0普通商户接入
			  contentData.put("orderId", orderId);			//商户订单号
			  contentData.put("txnTime", txnTime);		//订单发送时间
			  contentData.put("currencyCode", "156");						        //交易币种
			  contentData.put("txnAmt", txnAmt);								    //交易金额
			  // The account is named only by bindId here: no accNo or encryptCertId is put, unlike
			  // the binding request, so a binding must already exist for this bindId.
			  contentData.put("bindId",bindId);
			  contentData.put("backUrl", backUrl);						          //后台通知地址
			  contentData.put("reqReserved", "商物通代收交易(上送bindId代替卡号做代收)");        //请求方保留域，透传字段
			  
			  // Signing must come after every field is put: signData returns a separate
			  // Map<String,String>, so a field added to contentData after this line would be
			  // neither signed nor sent.
			  Map<String, String> submitFromData = SDKUtil.signData(contentData,SDKUtil.encoding_UTF8);  //报文中certId,signature的值是在signData方法中获取并自动赋值的
			  String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();  //获取请求银联的后台地址
			  // The signed map is posted to the back-request URL read from the configuration; the
			  // gateway's reply comes back as a key/value map whose respCode and respMsg drive the
			  // rest of the method.
			  Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, requestBackUrl,SDKUtil.encoding_UTF8);
			  // 应答报文展示
			  DemoBase.printResult(submitFromData,resmap);
			  
			  // Written before the outcome is classified, so the caller sees the gateway's own
			  // code and message for success, failure and pending alike; a missing key writes
			  // null.
			  Etf.setChildValue("respCode", resmap.get("respCode"));
		      Etf.setChildValue("respMsg", resmap.get("respMsg"));
			  
			  //03、04、05视为结果未明，其余非00视为失败
		      String respCode = resmap.get("respCode");
		      // Example: respCode "00" returns 0, "04" returns 2 (pending, the order should be
		      // queried later), "12" returns 1.
		      if ("00".equals(respCode) ){
		    	  return 0;
		      }else if( "03".equals(respCode) || "04".equals(respCode) || "05".equals(respCode) ){
		    	  return 2;
		      }
		      // Any other code, including a null respCode when the reply lacks one, counts as
		      // failure.
		      return 1;
		  } catch (Exception e) {
			  // Only respMsg is overwritten on an exception, so respCode in Etf keeps whatever was
			  // set before, possibly the gateway's code if the exception came after it was
			  // written.
			  Etf.setChildValue("respMsg", "系统错误");
			  return -1;
		  }
	}

	
	/**
	 *代收-实名认证建立绑定关系接口
	 * @param merId
	 * @param orderId
	 * @param txnTime
	 * @param bindId
	 * @param certifId
	 * @param customerNm
	 * @param phoneNo
	 * @param cvn2
	 * @param expired
	 * @param accNo
	 * @param cardType
	 * @return
	 */
	@Named("DaiShou_RealAuth_Back_BindId")
	public static int DaiShou_RealAuth_Back_BindId(@Named("merId")String merId,@Named("orderId")String orderId,@Named("txnTime")String txnTime,@Named("bindId")String bindId,@Named("certifId")String certifId,@Named("customerNm")String customerNm,@Named("phoneNo")String phoneNo,@Named("cvn2")String cvn2,@Named("expired")String expired,@Named("accNo")String accNo,@Named("cardType")String cardType){
		    try {
		    	 // Same reload as above; the request differs from the payment in that it carries
		    	 // encrypted card and holder data rather than an amount.
		    	 SDKConfig.getConfig().loadPropertiesFromSrc();                    //从classpath加载acp_sdk.properties文件
			     Map<String, Object> contentData = new HashMap<String, Object>();
			     /***银联全渠道系统，产品参数***/
			     contentData.put("version", SDKUtil.version);                      //版本号
			     contentData.put("encoding", SDKUtil.encoding_UTF8);                    //字符集编码
			     contentData.put("signMethod", "01");                              //签名方法 01：RSA
			     contentData.put("txnType", "72");                  //交易类型 72
			     contentData.put("txnSubType", "01");               //交易子类型 01
			     contentData.put("bizType", "000501");                             //业务类型  000501：代收付
			     contentData.put("channelType", "07");                             //渠道类型 固定07
			     
				 /***商户接入参数***/
			     contentData.put("merId", merId);              //商户号码
			     contentData.put("accessType", "0");                               //接入类型 固定0
			     contentData.put("orderId", orderId);   //商户订单号
			     contentData.put("txnTime", txnTime);       //订单发送时间
			     contentData.put("accType", "01");                                 //账号类型 01：银行账户
			     Map<String,String> customerInfoMap =new HashMap<String, String>();
			     customerInfoMap.put("certifTp", "01");          //证件类型 01：身份证
			     customerInfoMap.put("certifId", certifId);            //证件号码
			     customerInfoMap.put("customerNm", customerNm);                //姓名
			     customerInfoMap.put("phoneNo", phoneNo);    //手机号
			     // Only cardType "02" adds cvn2 and expired; for "01", null or any other value the
			     // customer info holds just the four identity fields, and cvn2 and expired are
			     // ignored even if given.
			     if("02".equals(cardType)){
				     customerInfoMap.put("cvn2", cvn2);                      //信用卡 cvn2
				     customerInfoMap.put("expired", expired);              //有效期
			     }
			     
			     contentData.put("bindId", bindId);
			     
			     // The card number is never sent in clear: it is encrypted first, and
			     // encryptCertId is put beside it so the gateway knows which certificate was used.
			     String enAccNo = SDKUtil.encryptPan(accNo, SDKUtil.encoding_UTF8);
			     contentData.put("accNo", enAccNo);
			     contentData.put("encryptCertId",SDKUtil.getEncryptCertId());  //加密证书序列号
			     
			     //持卡人信息加密后放入customerInfo域
			     String customerInfoStr = SDKUtil.getCustomerInfoWithEncrypt(customerInfoMap,null,SDKUtil.encoding_UTF8);
			     contentData.put("customerInfo",customerInfoStr);
			     
			     contentData.put("reqReserved", "商物通建立绑定关系");             //请求方保留域，透传字段
			     
			    Map<String,String> submitFromData = SDKUtil.signData(contentData,SDKUtil.encoding_UTF8);
			    String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			    Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, requestBackUrl,SDKUtil.encoding_UTF8);
			    // 应答报文展示
			    DemoBase.printResult(submitFromData, resmap);
			    Etf.setChildValue("respCode", resmap.get("respCode"));
	      		Etf.setChildValue("respMsg", resmap.get("respMsg"));
	      		
      			// Binding has no pending state: only "00" returns 0, and every other code, "03" to
      			// "05" included, returns 1.
      			if(!"00".equals(resmap.get("respCode")) ){
      				return 1;
      			}else{
      				return 0;
      			}
		 } catch (Exception e) {
			 // As in the payment method, respCode is left untouched on an exception.
			 Etf.setChildValue("respMsg", "系统错误");
			 return -1;
		 }
	}

	
	/**
	 * 代收_解除绑定关系接口
	 * @param merId
	 * @param orderId
	 * @param txnTime
	 * @param accNo
	 * @param bindId
	 * @return
	 */
	@Named("DaiShou_RemoveBind")
	public static int DaiShou_RemoveBind(@Named("merId")String merId,@Named("orderId")String orderId,@Named("txnTime")String txnTime,@Named("accNo")String accNo,@Named("bindId")String bindId){
		    try {
		    	 // The removal request mirrors the binding request but carries no customer info;
		    	 // the binding to remove is named by bindId.
		    	 SDKConfig.getConfig().loadPropertiesFromSrc(); //从classpath加载acp_sdk.properties文件
			     Map<String, Object> contentData = new HashMap<String, Object>();
			     /***银联全渠道系统，产品参数***/
			     contentData.put("version", SDKUtil.version);                      //版本号
			     contentData.put("encoding", SDKUtil.encoding_UTF8);                    //字符集编码
			     contentData.put("signMethod", "01");                              //签名方法 01：RSA
			     contentData.put("txnType", "74");                              //交易类型 74
			     contentData.put("txnSubType", "00");                           //交易子类型 00
			     contentData.put("bizType", "000501");                         //业务类型 代收
			     contentData.put("channelType", "07");                         //渠道类型 固定07
			     
				 /***商户接入参数***/
			     contentData.put("merId", merId);              //商户号码
			     contentData.put("accessType", "0");                           //接入类型 固定0
			     contentData.put("orderId", orderId);      //商户订单号
			     contentData.put("txnTime", txnTime);      //订单发送时间
			     // As in the binding request, the account number is encrypted and encryptCertId names
			     // the certificate used; without an account number the binding is named by bindId alone.
			     if (accNo != null) {
			    	 contentData.put("accNo", SDKUtil.encryptPan(accNo, SDKUtil.encoding_UTF8));  //交易账号
			    	 contentData.put("encryptCertId",SDKUtil.getEncryptCertId());  //加密证书序列号
			     }
			     // bindId is put whatever accNo is, and is put even when null.
			     contentData.put("bindId", bindId);                            //绑定ID
			     contentData.put("reqReserved", "商物通解除绑定关系"); //请求方保留域，透传字段
			     
			    Map<String,String> submitFromData = SDKUtil.signData(contentData,SDKUtil.encoding_UTF8);
			    String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			    Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, requestBackUrl,SDKUtil.encoding_UTF8);
			    // 应答报文展示
			    DemoBase.printResult(submitFromData, resmap);
			    Etf.setChildValue("respCode", resmap.get("respCode"));
	      		Etf.setChildValue("respMsg", resmap.get("respMsg"));
	      		
      			// Returns only success or failure; the gateway's code is already in Etf for the
      			// caller to inspect.
      			if(!"00".equals(resmap.get("respCode")) ){
      				return 1;
      			}else{
      				return 0;
      			}
		    } catch (Exception e) {
		    	Etf.setChildValue("respMsg", "系统错误");
		    	return -1;
		    }
	}
	
	/***
	 * 代收-查询绑定关系
	 * @param merId
	 * @param orderId
	 * @param txnTime
	 * @param accNo
	 * @param bindId
	 * @return
	 */
	@Named("DaiShou_QueryBind")
	public static int DaiShou_QueryBind(@Named("merId")String merId,@Named("orderId")String orderId,@Named("txnTime")String txnTime,@Named("accNo")String accNo,@Named("bindId")String bindId){
		    try {
		    	 // The query request is built exactly like the removal request, differing only in
		    	 // transaction type and reserved text.
		    	 SDKConfig.getConfig().loadPropertiesFromSrc(); //从classpath加载acp_sdk.properties文件
			     Map<String, Object> contentData = new HashMap<String, Object>();
			     /***银联全渠道系统，产品参数***/
			     contentData.put("version", SDKUtil.version);                      //版本号
			     contentData.put("encoding", SDKUtil.encoding_UTF8);                    //字符集编码
			     contentData.put("signMethod", "01");                              //签名方法 01：RSA
			     contentData.put("txnType", "75");                              //交易类型 75
			     contentData.put("txnSubType", "00");                           //交易子类型 00
			     contentData.put("bizType", "000501");                         //业务类型 代收
			     contentData.put("channelType", "07");                         //渠道类型 07
			     
				 /***商户接入参数***/
			     contentData.put("merId", merId);                       //商户号码
			     contentData.put("accessType", "0");                           //接入类型 固定0
			     contentData.put("orderId", orderId);                                 //商户订单号
			     contentData.put("txnTime", txnTime);                                 //订单发送时间
			     // With a null accNo the query is keyed by bindId alone and neither the encrypted
			     // account nor encryptCertId is sent.
			     if (accNo != null) {
			    	 contentData.put("accNo", SDKUtil.encryptPan(accNo, SDKUtil.encoding_UTF8));
			    	 contentData.put("encryptCertId",SDKUtil.getEncryptCertId());  //加密证书序列号
			     }
			     contentData.put("bindId", bindId);
			     contentData.put("reqReserved", "商物通查询绑定关系"); //请求方保留域，透传字段
			     
			    Map<String,String> submitFromData = SDKUtil.signData(contentData,SDKUtil.encoding_UTF8);
			    String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			    Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, requestBackUrl,SDKUtil.encoding_UTF8);
			    // 应答报文展示
			    DemoBase.printResult(submitFromData, resmap);
			    Etf.setChildValue("respCode", resmap.get("respCode"));
	      		Etf.setChildValue("respMsg", resmap.get("respMsg"));
	      		
      			// Only respCode and respMsg are copied to Etf; any other fields in the reply map
      			// are not passed on by this method.
      			if(!"00".equals(resmap.get("respCode")) ){
      				return 1;
      			}else{
      				return 0;
      			}
		    } catch (Exception e) {
		    	Etf.setChildValue("respMsg", "系统错误");
		    	return -1;
		    }
	}
	/**
	 * 代收-单笔查询接口
	 * @param merId
	 * @param oriOrderId
	 * @param oriTxnTime
	 * @return
	 */
	@Named("DaiShou_Query")
	public static int DaiShou_Query(@Named("merId")String merId,@Named("oriOrderId")String oriOrderId,@Named("oriTxnTime")String oriTxnTime){
		  try {
			  SDKConfig.getConfig().loadPropertiesFromSrc(); //从classpath加载acp_sdk.properties文件
			  // Unlike the payment and binding requests this map is Map<String,String> and no
			  // channelType is put.
			  Map<String, String> data = new HashMap<String, String>();
			  /***银联全渠道系统，产品参数***/
		      data.put("version", SDKUtil.version);               //版本号
			  data.put("encoding", SDKUtil.encoding_UTF8);             //字符集编码
			  data.put("signMethod", "01");                       //签名方法01 RSA签名
			  data.put("txnType", "00");                          //交易类型00
			  data.put("txnSubType", "00");                       //交易子类00
			  data.put("bizType", "000501");                      //业务类型 代收
			
			  /***商户接入参数***/
			  data.put("merId",merId);       //商户号码
			  data.put("accessType", "0");                        //接入类型0普通商户接入
			  // orderId and txnTime here name the transaction being looked up, not a new order, so
			  // they must equal the values sent with that original request.
			  data.put("orderId", oriOrderId);        //被查询交易的订单号
			  data.put("txnTime", oriTxnTime);        //被查询交易的订单发送时间

			  Map<String, String> submitFromData = SDKUtil.signData(data,SDKUtil.encoding_UTF8); //报文中certId,signature的值是在signData方法中获取并自动赋值的
			  // Queries go to the single-query URL from the configuration, not to the back-request
			  // URL used by the other requests.
			  String url = SDKConfig.getConfig().getSingleQueryUrl();//获取请求银联的单笔查询地址
			  
			  Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, url,SDKUtil.encoding_UTF8);
			  // 应答报文展示
			  DemoBase.printResult(submitFromData,resmap);
			  
			  // Two levels of result: respCode says whether the query itself worked, origRespCode
			  // says how the original transaction ended.
			  if("00".equals(resmap.get("respCode"))){
			    	//查询交易本身成功，继续判断原交易结果
			    	String origRespCode = resmap.get("origRespCode");
					// Example: respCode "00" with origRespCode "00" returns 0; respCode "00" with
					// origRespCode "03" writes "03" to Etf and returns 1, since this method has no
					// pending result.
					if ("00".equals(origRespCode)) {
						// 原交易成功
						Etf.setChildValue("respCode", resmap.get("origRespCode"));
					    Etf.setChildValue("respMsg", resmap.get("origRespMsg"));
					    return 0;
					} else {
						Etf.setChildValue("respCode", resmap.get("origRespCode"));
					    Etf.setChildValue("respMsg", resmap.get("origRespMsg"));
					    return 1;
					}
		      }else{
		    	  // The query itself failed, so the query's own code and message are written
		    	  // instead of the original transaction's.
		    	  Etf.setChildValue("respCode", resmap.get("respCode"));
				  Etf.setChildValue("respMsg", resmap.get("respMsg"));
				  return 1;
		      }
		  } catch (Exception e) {
			  Etf.setChildValue("respMsg", "系统错误");
			  return -1;
		  }
	}

	
	
	/**
	 * 代收或者代付-退货接口
	 * @param merId
	 * @param orderId
	 * @param txnTime
	 * @param backUrl
	 * @param origQryId
	 * @param txnAmt
	 * @return 0成功，1失败，2结果未明，-1系统错误
	 */
	@Named("DaiShou_Refund")
	public static int DaiShou_Refund(@Named("merId")String merId,@Named("orderId")String orderId,@Named("txnTime")String txnTime,@Named("backUrl")String backUrl,@Named("origQryId")String origQryId,@Named("txnAmt")String txnAmt){
		  try {
			  // Refund follows the payment flow, but the amount is given by the caller and the
			  // refunded order is named by origQryId.
			  SDKConfig.getConfig().loadPropertiesFromSrc(); //从classpath加载acp_sdk.properties文件
			  Map<String, String> data = new HashMap<String, String>();
			  /***银联全渠道系统，产品参数***/
		      data.put("version", SDKUtil.version);               //版本号
			  data.put("encoding", SDKUtil.encoding_UTF8);             //字符集编码
			  data.put("signMethod", "01");                       //签名方法
			  data.put("txnType", "04");                          //交易类型 04-退货
			  data.put("txnSubType", "00");                       //交易子类型  默认00
			  data.put("bizType", "000501");                      //业务类型
			  data.put("channelType", "07");                      //渠道类型
			
			  /***商户接入参数***/
			  data.put("merId", merId);                  	//商户号码
			  data.put("accessType", "0");                        //接入类型，0：直连商户
			  data.put("orderId", orderId);              //商户订单号
			  data.put("txnTime", txnTime);      		//订单发送时间
			  data.put("currencyCode", "156");                    //交易币种 156
			  data.put("txnAmt", txnAmt);                         //交易金额
			  data.put("reqReserved", "商物通退货交易");                //请求方保留域，透传字段
			  data.put("backUrl", backUrl);			                  //后台通知地址
			  
			  // origQryId is the queryId of the consumption to refund; the refund itself gets the
			  // new orderId and txnTime above.
			  data.put("origQryId", origQryId);                  //原消费交易的queryId

			  Map<String, String> submitFromData = SDKUtil.signData(data, SDKUtil.encoding_UTF8);  //报文中certId,signature的值是在signData方法中获取并自动赋值的
			  // Refunds are sent to the same back-request URL as payments.
			  String url = SDKConfig.getConfig().getBackRequestUrl(); 
			  Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, url,SDKUtil.encoding_UTF8);
			  // 应答报文展示
			  DemoBase.printResult(submitFromData,resmap);
			  Etf.setChildValue("respCode", resmap.get("respCode"));
		      Etf.setChildValue("respMsg", resmap.get("respMsg"));
			  String respCode = resmap.get("respCode");
			  // Same mapping as the payment: "00" returns 0, "03", "04" or "05" return 2, anything
			  // else, null included, returns 1.
			  if ("00".equals(respCode) ){
		    	  return 0;
		      }else if( "03".equals(respCode) || "04".equals(respCode) || "05".equals(respCode) ){
		    	  return 2;
		      }
		      return 1;
		  } catch (Exception e) {
			  Etf.setChildValue("respMsg", "系统错误");
			  return -1;
		  }
	}

	/**
	 * 代收-文件传输类交易
	 * @param merId
	 * @param txnTime
	 * @param settleDate
	 * @param revFilePath
	 * @param saveFilePath
	 * @return
	 */
	@Named("DaiShou_FileTransfer")
	public static int DaiShou_FileTransfer(@Named("merId")String merId,@Named("txnTime")String txnTime,@Named("settleDate")String settleDate,@Named("revFilePath")String revFilePath,@Named("saveFilePath")String saveFilePath){
		  try {
			  // This request carries no order or amount; it asks for the settlement file of one
			  // settleDate.
			  SDKConfig.getConfig().loadPropertiesFromSrc(); //从classpath加载acp_sdk.properties文件
			  Map<String, String> data = new HashMap<String, String>();
			  /***银联全渠道系统，产品参数***/
			  data.put("version", SDKUtil.version);               //版本号
			  data.put("encoding", SDKUtil.encoding_UTF8);             //字符集编码
			  data.put("signMethod", "01");                       //签名方法
			  data.put("txnType", "76");                          //交易类型 76-对账文件下载
			  data.put("txnSubType", "01");                       //交易子类型  
			  // bizType here is "000000", not the "000501" used by the other requests of this
			  // class.
			  data.put("bizType", "000000");                      //业务类型
			  data.put("accessType", "0");                        //接入类型 0-商户接入
			  
			  /***商户接入参数***/
			  data.put("merId", merId);				              //商户号码
			  data.put("settleDate",settleDate);                         //清算日期
			  data.put("txnTime", txnTime);                       //订单发送时间
			  data.put("fileType", "00");                         //文件类型  00-清算文件
			  
			  Map<String, String> submitFromData = SDKUtil.signData(data, SDKUtil.encoding_UTF8);
			  // The file request goes to its own file-transfer URL from the configuration.
			  String url = SDKConfig.getConfig().getFileTransUrl();
			  Map<String, String> resmap = SDKUtil.submitUrl(submitFromData, url,SDKUtil.encoding_UTF8);
			  
			  // 应答报文展示
			  DemoBase.printResult(submitFromData,resmap);
			  Etf.setChildValue("respCode", resmap.get("respCode"));
		      Etf.setChildValue("respMsg", resmap.get("respMsg"));
			  // The file content is decoded only after a "00" reply; on any other code nothing is
			  // written to disk.
			  if(!"00".equals(resmap.get("respCode")) ){
      			  return 1;
      		  }
			  // If decoding or saving throws, the method returns -1 although Etf already holds
			  // respCode "00" from the reply.
			  DemoBase.deCodeFileContent(resmap,revFilePath,saveFilePath);
			  return 0;
		  } catch (Exception e) {
			  Etf.setChildValue("respMsg", "系统错误");
			  return -1;
		  }
	}

	/**
	 * 代收-后台通知
	 * @return
	 */
	@Named("DaiShou_BackRcvResponse")
	public static int DaiShou_BackRcvResponse(){
		  // The encoding passed to validate comes from the lowercase "encoding" key, while the
		  // map's own encoding field below is read from "ENCODING".
		  String encoding = Etf.getChildValue("encoding");
	      Log.info("param_encoding:" + Etf.getChildValue("encoding"));
	      // 获取银联通知服务器发送的后台通知参数
	      Map<String, String> valideData = new HashMap<String, String>(23);
	      // Each field is read from Etf under an uppercase key and put under the gateway's
	      // camelCase name; these fields are put even when their Etf value is null.
	      valideData.put("version",Etf.getChildValue("VERSION"));
	      Log.info("版本号:" + Etf.getChildValue("VERSION"));
			
	      valideData.put("encoding", Etf.getChildValue("ENCODING"));
	      Log.info("编码方式:" + Etf.getChildValue("ENCODING"));

    	  valideData.put("certId", Etf.getChildValue("CERTID"));
    	  Log.info("证书ID:" + Etf.getChildValue("CERTID"));

    	  valideData.put("signature", Etf.getChildValue("SIGNATURE"));
    	  Log.info("签名:" + Etf.getChildValue("SIGNATURE"));

    	  valideData.put("signMethod", Etf.getChildValue("SIGNMETHOD"));
    	  Log.info("签名方法:" + Etf.getChildValue("SIGNMETHOD"));

    	  valideData.put("txnType", Etf.getChildValue("TXNTYPE"));
    	  Log.info("交易类型:" + Etf.getChildValue("TXNTYPE"));

    	  valideData.put("txnSubType", Etf.getChildValue("TXNSUBTYPE"));
    	  Log.info("交易子类:" + Etf.getChildValue("TXNSUBTYPE"));

    	  valideData.put("bizType", Etf.getChildValue("BIZTYPE"));
    	  Log.info("产品类型:" + Etf.getChildValue("BIZTYPE"));

    	  valideData.put("accessType", Etf.getChildValue("ACCESSTYPE"));
    	  Log.info("接入类型:" + Etf.getChildValue("ACCESSTYPE"));

    	  valideData.put("merId", Etf.getChildValue("MERID"));
    	  Log.info("商户代码:" + Etf.getChildValue("MERID"));

    	  valideData.put("orderId", Etf.getChildValue("ORDERID"));
    	  Log.info("商户订单号:" + Etf.getChildValue("ORDERID"));

    	  valideData.put("txnTime", Etf.getChildValue("TXNTIME"));
    	  Log.info("订单发送时间:" + Etf.getChildValue("TXNTIME"));

    	  valideData.put("txnAmt", Etf.getChildValue("TXNAMT"));
    	  Log.info("交易金额:" + Etf.getChildValue("TXNAMT"));

    	  valideData.put("queryId", Etf.getChildValue("QUERYID"));
    	  Log.info("交易查询流水号:" + Etf.getChildValue("QUERYID"));

    	  valideData.put("respCode", Etf.getChildValue("RESPCODE"));
    	  Log.info("响应码:" + Etf.getChildValue("RESPCODE"));

    	  valideData.put("respMsg", Etf.getChildValue("RESPMSG"));
    	  Log.info("响应信息:" + Etf.getChildValue("RESPMSG"));

    	  valideData.put("currencyCode", Etf.getChildValue("CURRENCYCODE"));
    	  Log.info("交易币种:" + Etf.getChildValue("CURRENCYCODE"));

    	  valideData.put("settleAmt", Etf.getChildValue("SETTLEAMT"));
    	  Log.info("清算金额:" + Etf.getChildValue("SETTLEAMT"));

    	  valideData.put("settleCurrencyCode", Etf.getChildValue("SETTLECURRENCYCODE"));
    	  Log.info("清算币种:" + Etf.getChildValue("SETTLECURRENCYCODE"));

    	  valideData.put("settleDate", Etf.getChildValue("SETTLEDATE"));
    	  Log.info("清算日期:" + Etf.getChildValue("SETTLEDATE"));

    	  valideData.put("traceTime", Etf.getChildValue("TRACETIME"));
    	  Log.info("交易传输时间:" + Etf.getChildValue("TRACETIME"));

    	  valideData.put("traceNo", Etf.getChildValue("TRACENO"));
    	  Log.info("系统跟踪号:" + Etf.getChildValue("TRACENO"));

    	  
    	  // reqReserved and accNo are put only when present, so a notification without them is
    	  // validated on the other fields alone.
    	  if(Etf.getChildValue("REQRESERVED") != null ){
    		  valideData.put("reqReserved", Etf.getChildValue("REQRESERVED"));
          	  Log.info("请求方保留域:" + Etf.getChildValue("REQRESERVED"));
    	  }

    	  if(Etf.getChildValue("ACCNO") !=null ){
        	  valideData.put("accNo", Etf.getChildValue("ACCNO"));
          	  Log.info("账号:" + Etf.getChildValue("ACCNO"));
    	  }
	// No Etf values are written in this method; its result is the return code only.
	Log.info("组装银联返回的参数，开始验签");
	try{
	      //validate签名
	  if(SDKUtil.validate(valideData, encoding)){
		  Log.info("银联验签通过");
		  // RESPCODE is read again from Etf, which is the same value already put into valideData
		  // under respCode.
		  if("00".equals(Etf.getChildValue("RESPCODE"))){
			 Log.info("银联返回成功:"+Etf.getChildValue("RESPCODE"));
			 return 0;
		  }else{
			  Log.info("银联返回失败:"+Etf.getChildValue("RESPCODE"));
			  return 1;
		  }
	  }
	  // A failed signature check also returns 1, so the caller cannot tell it apart from a gateway
	  // failure by the code alone.
	  return 1;
	}catch(Exception e ){
	   // Only an exception raised inside validate or the checks after it returns -1; the Etf reads
	   // above the try are outside it.
	   return -1;
	}
}
}
