/*
 * Exposes B2B payment steps as @Named static methods that a flow engine calls with named
 * parameters; each reports 0 for success and 1 for failure instead of throwing. B2bFromFront
 * builds and signs a front-end form request and writes the target URL and signed fields into the
 * Etf context, where a later step can use them. B2bRcvResponse reads the returned fields back from
 * that context under upper-case keys, checks the signature with SDKUtil.validate, then checks the
 * response code. B2bQueryOrdStatus, B2bSaleReturn and B2bFileTran send a request directly with
 * submitData to a URL from SDKConfig, then either copy the reply into the context or pass it to
 * deCodeFileContent. The Etf context is the only state these methods share, and each one reads its
 * endpoint only after SDKConfig has loaded its properties.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import tangdi.engine.context.Etf;
import tangdi.engine.context.Log;

/** 
 * @ClassName: B2bPay 
 * @Description: B2B
 */
public class B2bPay extends DemoBase{
	/**
	 * 
	 * @Title: B2bFromFront 
	 * @Description: B2B表单提交（前台）
	 * @param version
	 * @param encoding
	 * @param signMethod
	 * @param txnType
	 * @param txnSubType
	 * @param frontUrl
	 * @param backUrl
	 * @param merId
	 * @param orderId
	 * @param txnAmt
	 * @param txnTime
	 * @return int    返回类型 
	 */
	@Named("B2bFromFront")
    public static int B2bFromFront(@Named("version")String version,@Named("encoding")String encoding,@Named("signMethod")String signMethod,
    		@Named("txnType")String txnType,@Named("txnSubType")String txnSubType,@Named("frontUrl")String frontUrl,@Named("backUrl")String backUrl,
    		@Named("merId")String merId,@Named("orderId")String orderId,@Named("txnAmt")String txnAmt,@Named("txnTime")String txnTime) {

	// Returns 0 only after every signed field has been written to the context. An exception at any
	// step returns 1, and the context may already hold some of the fields by then.
	try{
        /**
		 * 加载配置文件
		 */
		SDKConfig.getConfig().loadPropertiesFromSrc();
		
      //设置报文
        Map<String, String> data = new HashMap<String, String>();
        data.put("version", version);                     //版本号
        data.put("encoding", encoding);                    //字符集编码
        data.put("signMethod", signMethod);                       //签名方法
        data.put("txnType", txnType);                           //交易类型
        data.put("txnSubType", txnSubType);                        //交易子类
        // Product, channel, access type and currency are fixed here, and the caller cannot
        // override them. The other methods take bizType and accessType as parameters.
        data.put("bizType", "000202");                        //产品类型 B2B产品类型: 000202
        data.put("channelType", "07");                      //渠道类型
        data.put("frontUrl", frontUrl);            	//前台通知地址
        data.put("backUrl", backUrl);                     //后台通知地址	            
        data.put("accessType", "0");                      //接入类型	，0，商户直接接入
        data.put("merId", merId);                    //商户号码
        data.put("orderId", orderId);               //商户订单号
        // The amount is passed through unchanged as a string. For example, "1000" fen is 10.00
        // yuan.
        data.put("txnAmt", txnAmt);                          //交易金额，单位分
        data.put("txnTime", txnTime); 			  //订单发送时间
        data.put("currencyCode", "156");    //交易币种，境内商户写156 人民币
    
        //生成签名
        Map<String, String> submitFromData = signData(data);
        // Logs the map as built here. The values that are published come from submitFromData, the
        // map returned by signData.
        Log.info("发送报文:" + data.toString());
        
		// The URL comes from the properties loaded at the top of the try block. It is stored
		// beside the form fields under its own key, requestFrontUrl.
		String requestFrontUrl = SDKConfig.getConfig().getFrontRequestUrl();
		Log.info("消费交易URL:"+requestFrontUrl);
		Etf.setChildValue("requestFrontUrl", requestFrontUrl);
		for (String key : submitFromData.keySet()) {
			// bizType is signed but not published to the context. Every other key in the signed
			// map, including any key signData adds, is published.
			if(!key.equals("bizType"))
				Etf.setChildValue(key,submitFromData.get(key));
		}
	  return 0;
	  }catch(Exception e){//不论什么异常都不抛出，外面流程不中断。
	  return 1;
	  }
	}
	/**
	 * 
	 * @Title: B2bRcvResponse 
	 * @Description: B2B表单提交返回
	 * @return int    返回类型 
	 */
	@Named("B2bRcvResponse")
	public static int B2bRcvResponse() {

		// The charset given to validate is read from the lower-case key. The signed fields below
		// are read from upper-case keys.
		String encoding = Etf.getChildValue("encoding");
		Log.info("param_encoding:" + Etf.getChildValue("encoding"));

		// 使用Map接收并打印请求应答的所有key-value
		Map<String, String> valideData = new HashMap<String, String>(23);
		// 获取应答字段并输出签名的key-value
		/**
		 * 重要：验证签名前不要修改键值对的内容，否则会验签不过
		 */
		valideData.put("version", Etf.getChildValue("VERSION"));
		Log.info("版本号:" + Etf.getChildValue("VERSION"));
		// Each field is read from its upper-case context key and stored unchanged under the
		// camel-case name that validate expects. These fields are put into the map even when
		// getChildValue returns null.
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
		valideData.put("settleCurrencyCode",
				Etf.getChildValue("SETTLECURRENCYCODE"));
		Log.info("清算币种:" + Etf.getChildValue("SETTLECURRENCYCODE"));
		valideData.put("settleDate", Etf.getChildValue("SETTLEDATE"));
		Log.info("清算日期:" + Etf.getChildValue("SETTLEDATE"));
		valideData.put("traceTime", Etf.getChildValue("TRACETIME"));
		Log.info("交易传输时间:" + Etf.getChildValue("TRACETIME"));
		valideData.put("traceNo", Etf.getChildValue("TRACENO"));
		Log.info("系统跟踪号:" + Etf.getChildValue("TRACENO"));
		// accNo is added only when present, so a response without it produces a map with no accNo
		// key rather than a null entry.
		if (Etf.getChildValue("ACCNO") != null) {
			valideData.put("accNo", Etf.getChildValue("ACCNO"));
			Log.info("账号 :" + Etf.getChildValue("ACCNO"));
		}

		Log.info("组装银联返回的参数，开始验签");
		try {
			// A failed signature check returns 1 before the response code is looked at, and
			// nothing is logged for it.
			if (!SDKUtil.validate(valideData, encoding)) {
				return 1;
			}

			Log.info("银联验签通过");
			// Writing the check as "00".equals means a missing RESPCODE counts as a failure
			// instead of throwing.
			if ("00".equals(Etf.getChildValue("RESPCODE"))) {
				// 交易已受理(不代表交易已成功），等待接收后台通知更新订单状态,也可以主动发起 查询交易确定交易状态。
				Log.info("银联返回成功:" + Etf.getChildValue("RESPCODE"));
				return 0;
			}
			// 交易失败
			Log.info("银联返回失败:" +  Etf.getChildValue("RESPCODE"));

			return 1;
		} catch (Exception e) {
			// An exception thrown during validation also gives 1, so callers cannot tell it apart
			// from a bad signature or a non-"00" code.
			return 1;
		}
	}
	/**
	 * 
	 * @Title: B2bQueryOrdStatus 
	 * @Description: B2B交易状态查询
	 * @param version
	 * @param encoding
	 * @param signMethod
	 * @param txnType
	 * @param txnSubType
	 * @param bizType
	 * @param accessType
	 * @param merId
	 * @param txnTime
	 * @param orderId
	 * @param queryId
	 * @param reserved
	 * @return int    返回类型 
	 */
	@Named("B2bQueryOrdStatus")
    public static int B2bQueryOrdStatus (@Named("version")String version,@Named("encoding")String encoding,@Named("signMethod")String signMethod,
    		@Named("txnType")String txnType,@Named("txnSubType")String txnSubType,@Named("bizType")String bizType,@Named("accessType")String accessType,
    		@Named("merId")String merId,@Named("txnTime")String txnTime,@Named("orderId")String orderId,@Named("queryId")String queryId,
    		@Named("reserved")String reserved){
		// Every parameter, including bizType and accessType, is sent as given; none is fixed here.
		// The request goes straight to the back-end URL, and its reply decides the result.
		try{
	   /**
		 * 加载配置文件
		 */
       SDKConfig.getConfig().loadPropertiesFromSrc();
		Map<String, Object> contentData = new HashMap<String, Object>();
        contentData.put("version", version);            //版本号
        contentData.put("encoding", encoding);            //字符集编码
        contentData.put("signMethod", signMethod);                //签名方法
        contentData.put("txnType", txnType);                    //交易类型
        contentData.put("txnSubType", txnSubType);                 //交易子类
        contentData.put("bizType", bizType);                 //产品类型
        contentData.put("accessType", accessType);               //接入类型
        contentData.put("merId", merId);             //商户号码
        contentData.put("txnTime", txnTime);         //订单发送时间
        contentData.put("orderId", orderId);         //商户订单号
        contentData.put("queryId", queryId);         //交易查询流水号
        // A null reserved value is stored as is, because HashMap accepts null values.
        contentData.put("reserved", reserved);         //预留域
		String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
        // submitData sends the request and returns the reply as a string map. That reply, not
        // contentData, is what gets copied into the context.
        Map<String, String> resmap = submitData(contentData, requestBackUrl);
        //后台除了返回所有请求的域外，将增加应答码响应码 
        Log.info("交易查询报文=[%s]", contentData.toString());
    	Log.info("应答报文=[%s]", resmap.toString());    
    	// The reply is copied into the context only when respCode is "00"; any other code returns
    	// 1 and leaves the context unchanged. A reply with no respCode makes equals throw, which
    	// ends in the catch and also returns 1.
    	if(resmap.get("respCode").equals("00")){
    		for (String key : resmap.keySet()) {
    			// bizType is left out of the context, as in B2bFromFront.
    			if(!key.equals("bizType"))
    				Etf.setChildValue(key, resmap.get(key));
    		}
    	  return 0;
    	}else {
			return 1;
		}
	  }catch(Exception e){
	  return 1;
	  }
	}
	/**
	 * 
	 * @Title: B2bSaleReturn 
	 * @Description: B2B退货
	 * @return int    返回类型 
	 */
	@Named("B2bSaleReturn")
    public static int B2bSaleReturn(@Named("version")String version,@Named("encoding")String encoding,@Named("signMethod")String signMethod,
    		@Named("txnType")String txnType,@Named("txnSubType")String txnSubType,@Named("backUrl")String backUrl,@Named("merId")String merId,
    		@Named("orderId")String orderId,@Named("origQryId")String origQryId,@Named("txnTime")String txnTime,@Named("txnAmt")String txnAmt)  {
		
		// Sends a refund tied to an earlier payment through origQryId, with bizType, channelType
		// and accessType fixed. The result follows the same rule as B2bQueryOrdStatus: 0 only on
		// respCode "00", after the reply has been copied into the context.
		try{
		
	   /**
		 * 加载配置文件
		 */
	   SDKConfig.getConfig().loadPropertiesFromSrc();
		
		Map<String, Object> contentData = new HashMap<String, Object>();
        contentData.put("version", version);            //版本号
        contentData.put("encoding", encoding);            //字符集编码
        contentData.put("signMethod", signMethod);                //签名方法
        contentData.put("txnType", txnType);                    //交易类型
        contentData.put("txnSubType", txnSubType);                 //交易子类
        // The fixed B2B product type here means the caller's flow cannot change it, unlike in
        // B2bQueryOrdStatus.
        contentData.put("bizType", "000202");                 //产品类型 B2B产品类型: 000202
        contentData.put("channelType", "07");               //渠道类型
        contentData.put("backUrl", backUrl);         //后台通知地址
        // accessType is stored as an Integer; contentData holds Object values, so submitData
        // receives it in that form.
        contentData.put("accessType", 0);               //接入类型	，0，商户直接接入
        contentData.put("merId", merId);             //商户号码
        contentData.put("orderId", orderId);         //商户订单号
        contentData.put("origQryId", origQryId); //原消费的queryId
        contentData.put("txnTime", txnTime);         //订单发送时间
        contentData.put("txnAmt", txnAmt);             //交易金额，单位分         
		String requestBackUrl = SDKConfig.getConfig().getBackRequestUrl();
        // The request goes to the same back-end URL that B2bQueryOrdStatus uses; only the fields
        // differ.
        Map<String, String> resmap = submitData(contentData, requestBackUrl);
        //后台除了返回所有请求的域外，将增加应答码响应码 
        Log.info("交易查询报文=[%s]", contentData.toString());
    	Log.info("应答报文=[%s]", resmap.toString());   
    	// A "00" reply copies every reply key except bizType into the context. Any other code, or
    	// a missing respCode, returns 1.
    	if(resmap.get("respCode").equals("00")){
    		for (String key : resmap.keySet()) {
    			if(!key.equals("bizType"))
    				Etf.setChildValue(key, resmap.get(key));
    		}
    	  return 0;
    	}else {
			return 1;
		}
	  }catch(Exception e){
	  return 1;
	  }
	}
	/**
	 * 
	 * @Title: B2bFileTran 
	 * @Description: 文件传输类交易
	 * @param version
	 * @param encoding
	 * @param signMethod
	 * @param txnType
	 * @param txnSubType
	 * @param bizType
	 * @param accessType
	 * @param merId
	 * @param settleDate
	 * @param txnTime
	 * @param fileType
	 * @param reqReserved
	 * @param revFilePath
	 * @param saveFilePath
	 * @return int    返回类型 
	 */
	@Named("B2bFileTran")
	public static int B2bFileTran(@Named("version")String version,@Named("encoding")String encoding,@Named("signMethod")String signMethod,
			@Named("txnType")String txnType,@Named("txnSubType")String txnSubType,@Named("bizType")String bizType,@Named("accessType")String accessType,
			@Named("merId")String merId,@Named("settleDate")String settleDate,@Named("txnTime")String txnTime,@Named("fileType")String fileType,
			@Named("reqReserved")String reqReserved,@Named("revFilePath")String revFilePath,@Named("saveFilePath")String saveFilePath)  {
		
		// Unlike the other senders, this method builds and logs the request before loading the
		// configuration.
		try{
			Map<String, Object> contentData = new HashMap<String, Object>();
			contentData.put("version", version);            //版本号
			contentData.put("encoding", encoding);            //字符集编码
			contentData.put("signMethod", signMethod);                //签名方法
			contentData.put("txnType", txnType);                    //交易类型
			contentData.put("txnSubType", txnSubType);                 //交易子类
			contentData.put("bizType", bizType);                 //产品类型
			contentData.put("accessType", accessType);               //接入类型
			contentData.put("merId", merId);             //商户号码
			contentData.put("settleDate", settleDate);         //清算日期 
			contentData.put("txnTime", txnTime);         //订单发送时间
			contentData.put("fileType", fileType); //文件类型
			contentData.put("reqReserved", reqReserved);    //请求方保留域
			Log.info("交易查询报文=[%s]", contentData.toString());
			// The properties are loaded here, just before the file-transfer URL is read, so the
			// request map exists even if loading throws.
			SDKConfig.getConfig().loadPropertiesFromSrc();
			String requestFileTransUrl = SDKConfig.getConfig().getFileTransUrl();
			Map<String, String> resmap = submitData(contentData, requestFileTransUrl);
			//后台除了返回所有请求的域外，将增加应答码响应码 
			Log.info("交易查询返回报文=[%s]", resmap.toString());
			// respCode is not checked here: 0 is returned whenever submitData and
			// deCodeFileContent both finish without throwing. revFilePath and saveFilePath are
			// passed to deCodeFileContent unchanged.
			deCodeFileContent(resmap, revFilePath, saveFilePath);
			return 0;
		}catch(Exception e){
			return 1;
		}
	}
}
