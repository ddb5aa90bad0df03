/*
 * Publishes engine-callable static operations. Most of them build one request map, send it through
 * the inherited submitData to a URL taken from SDKConfig, and turn the reply into an integer
 * status. Two handlers instead rebuild a received reply from the context and check its signature,
 * and one helper splits a token string. The engine context (Etf) is the shared state: every
 * request takes its merchant number from MERID, and results flow back as context values such as
 * RESPMSG, tokenPayData, tokenEnd or every field of a query reply. Each sender reloads the SDK
 * properties before reading its target URL, then treats an empty reply, a respCode other than 00
 * or any exception as failure. Failure codes differ by method: most return 1, WuTZQueryOpenStatus
 * and WuTZpaymentCancel return -1, and the two receive handlers return 1 for a failed signature
 * check and -1 otherwise, with 0 meaning success throughout.
 */
package com.unionpay.acp.tangdi;

import com.unionpay.acp.demo02.DemoBase;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

import tangdi.engine.context.Etf;
import tangdi.engine.context.Log;

/**
 * Each method is published by name to the engine. Each builds one request from constants,
 * parameters and the MERID context value, sends it with submitData, and maps the outcome to an
 * integer status code.
 */
public class WuTZPay extends DemoBase {

	/**
	 * Static and not final, so these three values are shared by every request method and
	 * reassigning one would change all later requests; ENCODING is also the argument every caller
	 * of getCustomer passes.
	 */
	private static String VERSION="5.0.0";
	private static String ENCODING="UTF-8";
	private static String SIGNMETHOD="01";

	/**
	 * 开通免密支付
	 */
	@Named("WuTZOpen")
	public static int WuTZOpen(@Named("channelType")String channelType,
			@Named("orderId")String orderId,
			@Named("accType")String accType,
			@Named("encryptCertId")String encryptCertId){
		
	
		// Runs on every call and before the request URL is read through SDKConfig.getConfig()
		// further down, so keep it ahead of that read.
		SDKConfig.getConfig().loadPropertiesFromSrc();
		// Any exception while building, sending or reading the reply ends in the catch and yields
		// 1, including a non-empty reply with no respCode, where get returns null and equals
		// throws.
		try{
			Map<String,String> data = new HashMap<String,String>();


			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			// txnType 79 with txnSubType 00 is this request's pair; WuTZChangeBind sends the same
			// txnType with subtype 03.
			data.put("txnType", "79");                       //交易类型
			data.put("txnSubType", "00");                    //交易子类型
			data.put("bizType", "000902");                   //业务类型
			data.put("accessType", "0");                     //接入类型
			data.put("channelType", channelType);            //渠道类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));                                   //商户号码
			data.put("orderId",orderId);                        //商户订单号
			// The order time is generated here by the inherited getCurrentTime, unlike the SMS,
			// payment, cancel, return and status-query methods, which take txnTime from the
			// caller.
			data.put("txnTime", getCurrentTime());      //订单发送时间
			data.put("accType", accType);      //账户类型
			data.put("customerInfo", getCustomer(ENCODING));      //持卡人身份信息
			data.put("encryptCertId", encryptCertId);            //加密证书ID
			// The outgoing tokenPayData comes from the inherited getTokenPayData, not from a
			// parameter; it is the reply's tokenPayData that is stored in the context below.
			data.put("tokenPayData", getTokenPayData());            //token 支付数据域

			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			// The reply map is the only result; an empty map is treated below as no usable reply.
			Map<String, String> resmap = submitData(data, requestBackUrl);

			// RESPMSG is written before the status is decided, so the caller finds a message even
			// when 1 is returned: a fixed failure text for an empty reply, otherwise the reply's
			// own respMsg.
			if(resmap.isEmpty()){
				Etf.setChildValue("RESPMSG", "快捷支付开通失败！");
			}else{
				Etf.setChildValue("RESPMSG", resmap.get("respMsg"));
				// Copied for any non-empty reply, whatever its respCode, so the context value is
				// set even when the method goes on to return 1.
				Etf.setChildValue("tokenPayData", resmap.get("tokenPayData"));
			}
			Log.info("同步返回数据：" + resmap.toString(), resmap.toString());
			// Success needs a non-empty reply whose respCode is exactly 00; for example respCode
			// 01 returns 1, while respCode 00 falls through to return 0.
			if(resmap.isEmpty()){
				return 1;
			}else if (!resmap.get("respCode").equals("00")) {
				//商户根据自己的情况是否处理
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		// Reached only when the reply was non-empty and respCode equalled 00.
		return 0;
	}
	/**
	 * 绑定银行卡产品接口（更换绑定银行卡）
	 * @param channelType 渠道类型
	 * @param orderId 商户订单号
	 * @param encryptCertId 加密证书ID
	 * @return 0 成功，1 失败
	 */
	@Named("WuTZChangeBind")
	public static int WuTZChangeBind(@Named("channelType")String channelType,
									@Named("orderId")String orderId,
									@Named("encryptCertId")String encryptCertId){

		
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,String> data = new HashMap<String,String>();


			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			data.put("txnType", "79");                       //交易类型
			// Same request as WuTZOpen except for subtype 03 and no accType field.
			data.put("txnSubType", "03");                    //交易子类型
			data.put("bizType", "000902");                   //业务类型
			data.put("accessType", "0");                     //接入类型
			data.put("channelType", channelType);            //渠道类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));   //商户号码
			data.put("orderId", orderId);                        //商户订单号
			data.put("txnTime", getCurrentTime());      //订单发送时间
			data.put("customerInfo", getCustomer(ENCODING));      //持卡人身份信息
			data.put("tokenPayData", getTokenPayData());            //token 支付数据域
			data.put("encryptCertId", encryptCertId);            //加密证书ID

			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);

			// An empty reply stores the same fixed text as WuTZOpen in RESPMSG; a non-empty reply
			// copies respMsg and tokenPayData whatever its respCode.
			if(resMap.isEmpty()){
				Etf.setChildValue("RESPMSG", "快捷支付开通失败！");
			}else{
				Etf.setChildValue("RESPMSG", resMap.get("respMsg"));
				Etf.setChildValue("tokenPayData", resMap.get("tokenPayData"));
			}
			Log.info("同步返回数据：" + resMap.toString(), resMap.toString());
			// Returns 1 for an empty reply or a respCode other than 00, and 1 from the catch when
			// respCode is missing; otherwise 0.
			if(resMap.isEmpty()){
				return 1;
			}else if (!resMap.get("respCode").equals("00")) {
				//商户根据自己的情况是否处理
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	/**
	 * 取消绑定银行卡
	 * @param channelType 渠道类型
	 * @param orderId 商户订单号
	 * @param tokenPayData token 支付数据域
	 * @return 0 成功，1 失败
	 */
	@Named("WuTZUnBind")
	public static int WuTZUnBind(@Named("channelType")String channelType,
								 @Named("orderId")String orderId,
								 @Named("tokenPayData")String tokenPayData){

		
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,String> data = new HashMap<String,String>();

			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			// txnType 74 with subtype 01; unlike open and change-bind, tokenPayData comes from the
			// caller, and neither customerInfo nor encryptCertId is sent.
			data.put("txnType", "74");                       //交易类型
			data.put("txnSubType", "01");                    //交易子类型
			data.put("bizType", "000902");                   //业务类型
			data.put("accessType", "0");                     //接入类型
			data.put("channelType", channelType);            //渠道类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));   //商户号码
			data.put("orderId", orderId);                        //商户订单号
			data.put("txnTime",getCurrentTime());     //订单发送时间
			data.put("tokenPayData", tokenPayData);            //token 支付数据域

			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);

			// Only RESPMSG is written here; no token value is copied back from the reply.
			if(resMap.isEmpty()){
				Etf.setChildValue("RESPMSG", "快捷支付解绑失败！");
			}else{
				Etf.setChildValue("RESPMSG", resMap.get("respMsg"));
			}
			Log.info("同步返回数据："+resMap.toString(), resMap.toString());
			if(resMap.isEmpty()){
				return 1;
			}else if (!resMap.get("respCode").equals("00")) {
				//商户根据自己的情况是否处理
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 *   查询开通状态，成功时将应答字段（bizType 除外）写入上下文
	 * @param accType 账户类型
	 * @param orderId 商户订单号
	 * @param accNo 账号
	 * @param encryptCertId 加密证书ID
	 * @return 0 成功，-1 失败
	 */
	@Named("WuTZQueryOpenStatus")
	public static int WuTZQueryOpenStatus(@Named("txnSubType")String txnSubType,
										  @Named("channelType")String channelType,
										  @Named("orderId")String orderId,
										  @Named("accType")String accType,
										  @Named("accNo")String accNo,
										  @Named("encryptCertId")String encryptCertId){
		
		
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,String> data = new HashMap<String,String>();


			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			data.put("txnType", "78");                       //交易类型
			// txnSubType comes from the caller here, and bizType 000301 differs from the 000902
			// used by the open, change-bind and unbind requests.
			data.put("txnSubType",txnSubType);                    //交易子类型
			data.put("bizType", "000301");                   //业务类型
			data.put("accessType", "0");                     //接入类型
			data.put("channelType", channelType);            //渠道类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));   //商户号码
			data.put("orderId", orderId);                        //商户订单号
			data.put("txnTime", getCurrentTime());      //订单发送时间
			data.put("accType", accType);            //账户类型
			data.put("accNo", accNo);            //账号

			data.put("customerInfo", getCustomer(ENCODING));      //持卡人身份信息
			data.put("encryptCertId", encryptCertId);            //加密证书ID

			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);

			// Failure returns -1 rather than 1: an empty reply, a respCode other than 00, or an
			// exception, including a missing respCode.
			if(resMap.isEmpty()){
				return -1;
			}else if (resMap.get("respCode").equals("00")) {
				// Copies every reply key except bizType into the context under the reply's own key
				// name, so a reply {respCode=00, respMsg=ok, bizType=000301} puts respCode and
				// respMsg into the context and leaves bizType out.
				for (String key : resMap.keySet()) {
					if(!key.equals("bizType")){
						Etf.setChildValue(key, resMap.get(key));
					}
				}
			}else{
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		
		// Reached only after the copy loop, so a 0 means the reply fields have been written to the
		// context.
		return 0;
	}
	
	/**
	 *   发送短信验证码接口
	 * @return 0 1
	 */
	@Named("WuTZSendSmsCod")
	public static int WuTZSendSmsCod(@Named("txnSubType")String txnSubType,
									 @Named("channelType")String channelType,
									 @Named("accType")String accType,
									 @Named("accNo")String accNo,
									 @Named("orderId")String orderId,
									 @Named("txnTime")String txnTime,
									 @Named("txnAmt")String txnAmt,
									 @Named("encryptCertId")String encryptCertId){
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,String> data = new HashMap<String,String>();

			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);               //版本号
			data.put("encoding", ENCODING);             //字符集编码
			data.put("signMethod", SIGNMETHOD);         //签名方法
			// txnType 77 with a caller-chosen subtype; txnTime is sent exactly as the caller gives
			// it rather than generated.
			data.put("txnType", "77");                  //交易类型
			data.put("txnSubType",txnSubType);               //交易子类型
			data.put("bizType", "000301");              //业务类型
			data.put("channelType", channelType);            //渠道类型
			data.put("accessType", "0");                //接入类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));          //商户号码
			data.put("accType", accType);      //账户类型
			data.put("accNo", accNo);  //账号
			data.put("orderId", orderId);                  //商户订单号
			data.put("txnTime", txnTime);                 //订单发送时间
			data.put("currencyCode", "156");            //交易币种（156 人民币）
			// txnAmt is passed through as a string, with no formatting or range check in this
			// method.
			data.put("txnAmt", txnAmt);              //交易金额
			data.put("customerInfo", getCustomer(ENCODING));      //持卡人身份信息
			data.put("encryptCertId", encryptCertId);            //加密证书ID
			
			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);

			// No context value is set by this method; the reply is only logged and reduced to 0 or
			// 1.
			Log.info("发送短信返回数据"+resMap.toString(), resMap.toString());
			if(resMap.isEmpty()){
				return 1;
			}else if (!resMap.get("respCode").equals("00")) {
				//商户根据自己的情况是否处理
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * 交易发送通知接口
	 * @return 1 0
	 */
	@Named("WuTZpayment")
	public static int WuTZpayment(@Named("txnSubType") String txnSubType,
								  @Named("channelType") String channelType,
								  @Named("backUrl") String backUrl,
								  @Named("txnTime") String txnTime,
								  @Named("accType") String accType,
								  @Named("orderId") String orderId,
								  @Named("accNo") String accNo,
								  @Named("txnAmt") String txnAmt,
								  @Named("encryptCertId") String encryptCertId,
								  @Named("tokenPayData")String tokenPayData){
		
		
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,String> data = new HashMap<String,String>();

			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			// txnType 01 request; backUrl, txnTime and tokenPayData all come from the caller.
			data.put("txnType", "01");                       //交易类型
			data.put("txnSubType",txnSubType);                    //交易子类型
			data.put("bizType", "000301");                   //业务类型
			data.put("channelType", channelType);            //渠道类型
			data.put("backUrl", backUrl);                    //后台通知地址

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));                                   //商户号码
			data.put("accessType", "0");                     //接入类型
			data.put("orderId", orderId);                        //商户订单号
			data.put("txnTime", txnTime);                 //订单发送时间
			data.put("accType", accType);      //账户类型
			data.put("accNo", accNo);  //账号
			data.put("currencyCode", "156");            //交易币种（156 人民币）
			data.put("txnAmt", txnAmt);              //交易金额

			data.put("customerInfo", getCustomer(ENCODING));      //持卡人身份信息
			data.put("encryptCertId", encryptCertId);            //加密证书ID
			data.put("tokenPayData", tokenPayData);      //token 支付要素

			// userMac is added only when the USERMAC context value is neither null nor empty, so
			// otherwise the field is left out rather than sent blank; StringUtils.isEmpty treats "
			// " as non-empty, so a single space would be sent.
			if(!StringUtils.isEmpty(Etf.getChildValue("USERMAC"))){
				data.put("userMac", Etf.getChildValue("USERMAC"));      //userMac设备标识
			}
			// ORDERDESC follows the same rule, with the context read once for the check and again
			// for the value.
			if(!StringUtils.isEmpty(Etf.getChildValue("ORDERDESC"))){
				data.put("orderDesc", Etf.getChildValue("ORDERDESC"));      //orderDesc 订单描述
			}
			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);

			Log.info("返回的数据：" + resMap.toString(), resMap.toString());
			// 1 for an empty reply, a non-00 respCode or an exception; nothing is written to the
			// context.
			if(resMap.isEmpty()){
				return 1;
			}else if (!resMap.get("respCode").equals("00")) {
				//商户根据自己的情况是否处理
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 *   交易撤销接口
	 * @return -1 0
	 */
	@Named("WuTZpaymentCancel")
	public static int WuTZpaymentCancel(@Named("txnSubType") String txnSubType,
										@Named("channelType") String channelType,
										@Named("backUrl") String backUrl,
										@Named("orderId") String orderId,
										@Named("origQryId") String origQryId,
										@Named("txnTime") String txnTime,
										@Named("txnAmt") String txnAmt){
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			// An Object-valued map is used here and in the return and status-query methods. The
			// other methods build String maps, and both are passed to submitData.
			Map<String,Object> data = new HashMap<String,Object>();

			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			data.put("txnType", "31");                       //交易类型 消费撤销
			data.put("txnSubType",txnSubType);                    //交易子类型
			data.put("bizType", "000301");                   //业务类型
			data.put("channelType", channelType);            //渠道类型
			data.put("backUrl", backUrl);               //后台通知地址

			/***单笔交易***/
			data.put("accessType", "0");                     //接入类型
			data.put("merId", Etf.getChildValue("MERID"));                                   //商户号码
			data.put("orderId", orderId);                        //商户订单号
			data.put("origQryId", origQryId);        //原消费的queryId
			data.put("txnTime", txnTime);      //订单发送时间
			data.put("txnAmt", txnAmt);                    //交易金额

			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			// No logging and no context value here; the caller sees only 0 or -1.
			Map<String, String> resMap = submitData(data, requestBackUrl);

			// Returns -1 for an empty reply, a respCode other than 00 or any exception.
			if(resMap.isEmpty()){
				return -1;
			}else if (!resMap.get("respCode").equals("00")) {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * 交易退货接口
	 * @return 1 0
	 */
	@Named("WuTZpaymentReturned")
	public static int WuTZpaymentReturned(@Named("txnSubType") String txnSubType,
										  @Named("channelType") String channelType,
										  @Named("backUrl") String backUrl,
										  @Named("accessType") String accessType,
										  @Named("orderId") String orderId,
										  @Named("origQryId") String origQryId,
										  @Named("txnTime") String txnTime,
										  @Named("txnAmt") String txnAmt){
		
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,Object> data = new HashMap<String,Object>();

			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                    //版本号
			data.put("encoding", ENCODING);                  //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			// txnType 04; here accessType comes from the caller, while every other request in this
			// class fixes it at 0.
			data.put("txnType", "04");                       //交易类型
			data.put("txnSubType",txnSubType);                    //交易子类型
			data.put("bizType", "000301");                   //业务类型
			data.put("channelType", channelType);            //渠道类型
			data.put("backUrl", backUrl);               //后台通知地址

			/***单笔交易***/
			data.put("accessType", accessType);                     //接入类型
			data.put("merId", Etf.getChildValue("MERID"));                                   //商户号码
			data.put("orderId", orderId);                        //商户订单号
			data.put("origQryId", origQryId);        //原消费的queryId
			data.put("txnTime", txnTime);      //订单发送时间
			data.put("txnAmt", txnAmt);                    //交易金额

			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);

			Log.info("返回数据："+resMap.toString(), resMap.toString());
			// Failure is 1 here, whereas WuTZpaymentCancel returns -1 for the same conditions.
			if(resMap.isEmpty()){
				return 1;
			}else if (!resMap.get("respCode").equals("00")) {
				//商户根据自己的情况是否处理
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * 交易状态查询接口
	 * @param txnSubType 交易子类型
	 * @return 0 查询成功且原交易应答码为00，1 其他
	 */
	@Named("WuTZQuerypaymentStatus")
	public static int WuTZQuerypaymentStatus(@Named("txnSubType") String txnSubType,
											 @Named("txnTime")String txnTime,
											 @Named("orderId")String orderId,
											 @Named("queryId")String queryId){
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,Object> data = new HashMap<String,Object>();

			/***银联全渠道系统，产品参数***/
			data.put("version", VERSION);                 //版本号
			data.put("encoding", ENCODING);               //字符集编码
			data.put("signMethod", SIGNMETHOD);              //签名方法
			// txnType 00 request; no channelType is sent, and orderId names the transaction being
			// looked up.
			data.put("txnType", "00");                    //交易类型
			data.put("txnSubType",txnSubType);                 //交易子类型
			data.put("bizType", "000301");                //业务类型
			data.put("accessType", "0");                  //接入类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));                                //商户号码
			data.put("txnTime", txnTime);   //订单发送时间
			data.put("orderId",orderId);                     //被查询交易的订单号
			// StringUtils.isBlank treats null, an empty string and whitespace such as "  " as
			// blank, so any of those leaves queryId out of the request.
			if(!StringUtils.isBlank(queryId)){
				data.put("queryId", queryId);//原始交易流水号
			}
			/**请求银联**/
			String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
			Map<String, String> resMap = submitData(data, requestBackUrl);
			Log.info("返回的数据："+resMap.toString(), resMap.toString());
			// Two codes must both be 00 for a 0 result: respCode in the reply, then origRespCode.
			// For example respCode 00 with origRespCode 03 returns 1.
			if(resMap.isEmpty()){
				return 1;
			}else if (!resMap.get("respCode").equals("00")) {
				return 1;
			}else if(!"00".equals(resMap.get("origRespCode"))){
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * 对账文件下载
	 * @return 0 成功，1 失败
	 */
	@Named("WuTZFileCheck")
	public static int WuTZFileCheck(@Named("settleDate") String settleDate,
									@Named("txnTime") String txnTime,
									@Named("fileType") String fileType){
		
		SDKConfig.getConfig().loadPropertiesFromSrc();
		try{
			Map<String,String> data = new HashMap<String,String>();

			/***对账下载银联全渠道系统，产品参数***/
			data.put("version", VERSION);                 //版本号
			data.put("encoding", ENCODING);               //字符集编码
			data.put("signMethod", SIGNMETHOD);           //签名方法
			// txnType 76, subtype 01 and bizType 000000; settleDate, txnTime and fileType come
			// from the caller.
			data.put("txnType", "76");                    //交易类型
			data.put("txnSubType","01");                    //交易子类型
			data.put("bizType", "000000");                //产品类型
			data.put("accessType", "0");                  //接入类型

			/***商户接入参数***/
			data.put("merId", Etf.getChildValue("MERID"));                              //商户号码
			data.put("settleDate", settleDate);			//清算日期
			data.put("txnTime", txnTime);				//订单发送时间
			data.put("fileType", fileType);				//文件类型

			/**请求银联**/
			String requestFileUrl = SDKConfig.getConfig().getFileTransUrl();
			// Sent to the file transfer URL rather than the back request URL that every other
			// sender uses.
			Map<String, String> resMap = submitData(data, requestFileUrl);
			Log.info("返回的数据"+resMap.toString(), resMap.toString());
			// Both paths are read from the context before the reply is checked, and are handed
			// with the reply to the inherited deCodeFileContent.
			String revFilePath = Etf.getChildValue("revFilePath");
			String saveFilePath = Etf.getChildValue("saveFilePath");
			if(resMap.isEmpty()){
				return 1;
			}else {
				// Decoding runs for any non-empty reply before respCode is compared, so it is
				// called even for a reply whose respCode is not 00.
				deCodeFileContent(resMap,revFilePath,saveFilePath);
				// The same map is tested again after deCodeFileContent has received it.
				if(resMap.isEmpty()){
					return 1;
				}
			}
			// Only now is respCode compared; a missing respCode throws inside the try and returns
			// 1.
			if (!resMap.get("respCode").equals("00")) {
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		
		return 0;
	}
	
	/***前台接口接收返回包*****/
	@Named("WuTZRcvPayResponse")
	public static int WuTZRcvPayResponse(){

		// The encoding handed to validate comes from the lowercase context key encoding, while the
		// map entry below comes from the uppercase key ENCODING; these are two separate context
		// entries.
		String encoding = Etf.getChildValue("encoding");
		Log.info("param_encoding:" + Etf.getChildValue("encoding"));
		// Rebuilds the reply from uppercase context keys under the reply's field names; each
		// listed field is put even if its context value is null, and this map is what validate
		// checks.
		Map<String, String> valideData = new HashMap<String, String>();
		valideData.put("version", Etf.getChildValue("VERSION"));
		valideData.put("encoding", Etf.getChildValue("ENCODING"));
		valideData.put("certId", Etf.getChildValue("CERTID"));
		valideData.put("signature", Etf.getChildValue("SIGNATURE"));
		valideData.put("signMethod", Etf.getChildValue("SIGNMETHOD"));
		valideData.put("txnType", Etf.getChildValue("TXNTYPE"));
		valideData.put("txnSubType", Etf.getChildValue("TXNSUBTYPE"));
		valideData.put("bizType", Etf.getChildValue("BIZTYPE"));
		valideData.put("accessType", Etf.getChildValue("ACCESSTYPE"));
		valideData.put("merId", Etf.getChildValue("MERID"));
		valideData.put("orderId", Etf.getChildValue("ORDERID"));
		valideData.put("txnTime", Etf.getChildValue("TXNTIME"));
		valideData.put("txnAmt", Etf.getChildValue("TXNAMT"));
		valideData.put("currencyCode", Etf.getChildValue("CURRENCYCODE"));
		valideData.put("reqReserved", Etf.getChildValue("REQRESERVED"));
		valideData.put("reserved", Etf.getChildValue("RESERVED"));
		valideData.put("queryId", Etf.getChildValue("QUERYID"));
		valideData.put("respCode", Etf.getChildValue("RESPCODE"));
		valideData.put("respMsg", Etf.getChildValue("RESPMSG"));
		valideData.put("settleAmt", Etf.getChildValue("SETTLEAMT"));
		valideData.put("settleCurrencyCode", Etf.getChildValue("SETTLECURRENCYCODE"));
		valideData.put("settleDate", Etf.getChildValue("SETTLEDATE"));
		valideData.put("traceNo", Etf.getChildValue("TRACENO"));
		valideData.put("traceTime", Etf.getChildValue("TRACETIME"));
		valideData.put("exchangeDate", Etf.getChildValue("EXCHANGEDATE"));
		valideData.put("exchangeRate", Etf.getChildValue("EXCHANGERATE"));
		valideData.put("accNo", Etf.getChildValue("ACCNO"));
		valideData.put("payCardType", Etf.getChildValue("PAYCARDTYPE"));
		valideData.put("payType", Etf.getChildValue("PAYTYPE"));
		valideData.put("payCardNo", Etf.getChildValue("PAYCARDNO"));
		valideData.put("payCardIssueName", Etf.getChildValue("PAYCARDISSUENAME"));

		Log.info("银联返回参数:" + valideData.toString());
		Log.info("组装银联返回的参数，开始验签");
		try {
			// A failed signature check returns 1, which callers can tell apart from the -1 used
			// for a non-00 RESPCODE or an exception.
			if(!SDKUtil.validate(valideData, encoding)){
				return 1;
			}
			Log.info("银联验签通过");

			// RESPCODE is read from the context again rather than from the map, and the literal on
			// the left makes a missing value count as failure.
			if("00".equals(Etf.getChildValue("RESPCODE"))){
				Log.info("银联返回成功:"+Etf.getChildValue("RESPCODE"));
			}else {
				Log.info("银联返回失败:"+Etf.getChildValue("RESPCODE"));
				return -1;
			}

		} catch (Exception e) {
			return -1;
		}
		// 0 means validate returned true and RESPCODE was 00.
		return 0;
	}
	
	/*****后台通知接收返回包****/
	@Named("WuTZRcvReturnResponse")
	public static int WuTZRcvReturnResponse(){

		String encoding = Etf.getChildValue("encoding");
		Log.info("param_encoding:" + Etf.getChildValue("encoding"));
		// Same rebuild as WuTZRcvPayResponse, but with origQryId added and without accNo and the
		// pay-card and payType fields, so only the fields listed here go to validate.
		Map<String, String> valideData = new HashMap<String, String>();
		valideData.put("version", Etf.getChildValue("VERSION"));
		valideData.put("encoding", Etf.getChildValue("ENCODING"));
		valideData.put("certId", Etf.getChildValue("CERTID"));
		valideData.put("signature", Etf.getChildValue("SIGNATURE"));
		valideData.put("signMethod", Etf.getChildValue("SIGNMETHOD"));
		valideData.put("txnType", Etf.getChildValue("TXNTYPE"));
		valideData.put("txnSubType", Etf.getChildValue("TXNSUBTYPE"));
		valideData.put("bizType", Etf.getChildValue("BIZTYPE"));
		valideData.put("accessType", Etf.getChildValue("ACCESSTYPE"));
		valideData.put("merId", Etf.getChildValue("MERID"));
		valideData.put("orderId", Etf.getChildValue("ORDERID"));
		valideData.put("origQryId", Etf.getChildValue("ORIGQRYID"));
		/**获取银联通知服务器发送的后台通知参数**/
		valideData.put("txnTime", Etf.getChildValue("TXNTIME"));
		valideData.put("currencyCode", Etf.getChildValue("CURRENCYCODE"));
		valideData.put("txnAmt", Etf.getChildValue("TXNAMT"));
		valideData.put("reqReserved", Etf.getChildValue("REQRESERVED"));
		valideData.put("reserved", Etf.getChildValue("RESERVED"));
		valideData.put("queryId", Etf.getChildValue("QUERYID"));
		valideData.put("respCode", Etf.getChildValue("RESPCODE"));
		valideData.put("respMsg", Etf.getChildValue("RESPMSG"));
		valideData.put("settleAmt", Etf.getChildValue("SETTLEAMT"));
		valideData.put("settleCurrencyCode", Etf.getChildValue("SETTLECURRENCYCODE"));
		valideData.put("settleDate", Etf.getChildValue("SETTLEDATE"));
		valideData.put("traceNo", Etf.getChildValue("TRACENO"));
		valideData.put("traceTime", Etf.getChildValue("TRACETIME"));
		valideData.put("exchangeDate", Etf.getChildValue("EXCHANGEDATE"));
		valideData.put("exchangeRate", Etf.getChildValue("EXCHANGERATE"));
		
		Log.info("银联返回参数:" + valideData.toString());
		Log.info("组装银联返回的参数，开始验签");
		try {
			// Same status scheme: 1 for a failed check, -1 for a non-00 RESPCODE or an exception,
			// 0 otherwise.
			if(!SDKUtil.validate(valideData, encoding)){
				return 1;
			}
			Log.info("银联验签通过");
			
			if("00".equals(Etf.getChildValue("RESPCODE"))){
				Log.info("银联返回成功:"+Etf.getChildValue("RESPCODE"));
			}else {
				Log.info("银联返回失败:"+Etf.getChildValue("RESPCODE"));
				return -1;
			}

		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/*****获取token进行数据切割*****/
	@Named("DisaTokenData")
	public static int DisaTokenData(@Named("tokenData")String tokenData){
		// An empty string returns 1 and leaves the context untouched.
		if(tokenData.isEmpty()){
			return 1;
		}
		// 去掉首尾包裹字符后按 key=value&... 解析，只保留 tokenEnd
		tokenData = tokenData.substring(1,tokenData.length()-1);
		// For {tokenBegin=6222&tokenEnd=0001} the slice above leaves
		// tokenBegin=6222&tokenEnd=0001, which splits here into two pairs.
		String[] pairs = tokenData.split("&");
		for (int i=0;i<pairs.length;i++){
			String[] pair = pairs[i].split("=");
			// Each pair is split on =, and only the key tokenEnd is stored, under that same
			// context key, so the example stores 0001; a repeated tokenEnd pair is set again in
			// the order found.
			if("tokenEnd".equals(pair[0])){
				Etf.setChildValue(pair[0], pair[1]);
			}
		}
		// Returns 0 whether or not a tokenEnd pair was found.
		return 0;
	}

}
