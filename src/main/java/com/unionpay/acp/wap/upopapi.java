/*
 * Builds and checks UnionPay WAP payment messages for a flow engine whose fields are read and
 * written through Etf. UPOPWAPSIGN checks the required fields and copies request fields from Etf
 * into a map. It signs the map with signData, renders it into an HTML page saved under pageUrl as
 * the order id, and publishes the page link. UpopWapResponse rebuilds the reply from upper-case
 * Etf keys, then checks its signature and response code. Both return 0 on success and a nonzero
 * code otherwise.
 */
package com.unionpay.acp.wap;

import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;
import com.unionpay.acp.demo02.DemoBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

import tangdi.engine.context.Etf;
import tangdi.engine.context.Log;


public class upopapi extends DemoBase {

	/**
	 * 过滤空值并去除首尾空格后对请求参数进行签名
	 */
	public static Map<String, String> signData(Map<String, ?> contentData) {
		Map.Entry<String, String> entry = null;
		Map<String, String> submitFromData = new HashMap<String, String>();
	    Iterator<?> it = contentData.entrySet().iterator();
	    while(it.hasNext()) {
	    	String value;
	    	// The cast is unchecked, so a non-String value fails with ClassCastException when it
	    	// is assigned to value.
	    	entry = (Map.Entry<String, String>)it.next();
			value = entry.getValue();
	    	// Null, empty and whitespace-only values are dropped, so optional fields left unset in
	    	// Etf are never signed; the printed value is the untrimmed one.
	    	if(StringUtils.isNotBlank(value))
	    	{
	    		submitFromData.put(entry.getKey(), value.trim());
	    		System.out.println(entry.getKey()+"-->"+value);
	    	}
	    }
        /**对请求参数进行签名**/
        SDKUtil.sign(submitFromData, encoding); 
		// The caller reads signature and certId from this same map, so SDKUtil.sign must add them
		// to submitFromData itself.
		return submitFromData;
	}

	@Named("UPOPWAPSIGN")
	public static int UPOPWAPSIGN() {

		// Each missing required field returns 1 before config is loaded or any file is touched.
		if (StringUtils.isEmpty(Etf.getChildValue("merId"))) {
			Log.error("商户号不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(Etf.getChildValue("orderId"))) {
			Log.error("订单号不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(Etf.getChildValue("txnAmt"))) {
			Log.error("订单金额不能为空!");
			return 1;
		}		

    	// Loads the SDK config before signing, and before getFrontRequestUrl is read below.
    	SDKConfig.getConfig().loadPropertiesFromSrc();
		// Fields absent from Etf go in as null; signData filters them out.
		Map<String, String> data = new HashMap<String, String>();
		/***银联全渠道系统，产品参数***/
		data.put("version",Etf.getChildValue("version"));                //版本号
		data.put("encoding",Etf.getChildValue("encoding"));              //字符集编码
		data.put("signMethod",Etf.getChildValue("signMethod"));                 //签名方法
		data.put("txnType",Etf.getChildValue("txnType"));                      //交易类型
		data.put("txnSubType",Etf.getChildValue("txnSubType"));                    //交易子类
		data.put("bizType",Etf.getChildValue("bizType"));                     //产品类型
		data.put("channelType",Etf.getChildValue("channelType"));                   //渠道类型

		/***商户接入参数***/
		data.put("frontUrl",Etf.getChildValue("frontUrl"));          //前台通知地址
		data.put("backUrl",Etf.getChildValue("backUrl"));          //后台通知地址
		data.put("accessType",Etf.getChildValue("accessType"));                     //接入类型
		data.put("merId",Etf.getChildValue("merId"));       //商户代码
		data.put("orderId",Etf.getChildValue("orderId"));  //商户订单号
		data.put("txnTime",Etf.getChildValue("txnTime"));          //订单发送时间
		data.put("txnAmt",Etf.getChildValue("txnAmt"));    //交易金额
		data.put("currencyCode",Etf.getChildValue("currencyCode"));                         //交易币种

		// pageUrl and accessUrl are joined to the order id by plain string concatenation, so each
		// needs its own trailing separator.
		String pageUrl = Etf.getChildValue("pageUrl");   //支付页保存路径
		String accessUrl = Etf.getChildValue("accessUrl"); //支付页链接地址
		try {
			Map<String, String> submitFromData = signData(data);
			Log.info("submitFromData:"+submitFromData);
			Etf.setChildValue("signature", submitFromData.get("signature"));
			Etf.setChildValue("certId", submitFromData.get("certId"));
			String requestFrontUrl = SDKConfig.getConfig().getFrontRequestUrl();
			Etf.setChildValue("requestFrontUrl", requestFrontUrl);
			
			
			String html = createHtml(requestFrontUrl, submitFromData);

			// 将支付页写入 pageUrl 目录，以订单号命名
			String filePath = pageUrl + Etf.getChildValue("orderId") + ".html";
			 File htmlFile = new File(filePath);  //新建文件对象
		     // Appending "x" and taking the parent gives pageUrl itself when it ends with a
		     // separator, e.g. "/data/pages/" gives "/data/pages". Without one, "/data/pages"
		     // gives "/data", which still contains "/data/pages1234.html".
		     File pageDir = new File(pageUrl + "x").getAbsoluteFile().getParentFile();
		     // An orderId such as "../a" resolves outside pageDir and is rejected with 1.
		     if (!isInsideDir(pageDir, htmlFile)) {
		    	 Log.error("订单号不合法!");
		    	 return 1;
		     }
		     // createNewFile returns false for an existing file, and FileWriter then truncates it,
		     // so the same orderId overwrites its page.
		     htmlFile.createNewFile();
		     FileWriter fw = new FileWriter(htmlFile.getAbsoluteFile());
		     // Closing bw also closes fw.
		     try (BufferedWriter bw = new BufferedWriter(fw)) {
		    	 bw.write(html);
		     }
		     // The public link mirrors the saved file name: accessUrl + orderId + ".html".
		     Etf.setChildValue("UPOPWAPPAYURL",accessUrl+Etf.getChildValue("orderId")+".html");

		} catch (Exception e) {
			Log.error("银联前面错误", e.getMessage());
			Log.error(e
					.getLocalizedMessage());
			e.printStackTrace();
			// -1 marks an exception, while 1 marks a missing or illegal field.
			return -1;
		}
		return 0;
	}

	@Named("UpopWapResponse")
	public static int UpopWapResponse() {

		// encoding comes from the lower-case key, while every reply field comes from an upper-case
		// key.
		String encoding = Etf.getChildValue("encoding");
		Map<String, String> valideData = new HashMap<String, String>();
		// Maps upper-case Etf names to the camelCase names that validate expects; absent fields
		// are stored as null.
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
		valideData.put("bindId", Etf.getChildValue("BINDID"));
		valideData.put("vpcTransData", Etf.getChildValue("VPCTRANSDATA"));
		try {
			// 验证签名 
			if (!SDKUtil.validate(valideData, encoding)) {
				return 1;
			} else {
				Log.info("银联验签通过");

				// Only "00" counts as success, so a reply with a valid signature and any other
				// code still returns 1.
				if ("00".equals(Etf.getChildValue("RESPCODE"))) {
					Log.info("银联返回成功");
				} else {					
					return 1;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception is reported as 1, the same as a failed verification.
			return 1;
		}
		return 0;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the appended separator stops
	 * "/data/pages" from accepting "/data/pagesx/a.html".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public static void main(String[] args) {
	}

}
