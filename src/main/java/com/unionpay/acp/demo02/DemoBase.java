/*
 * Static helpers for the 5.0.0 demos. submitData signs a content map through signData and posts
 * the signed map to a URL. createHtml builds a page that makes the browser post signed fields for
 * front transactions, and deCodeFileContent stores a downloaded settlement archive and unpacks it.
 * frontUrl and backUrl are read from SDKConfig once, when the class loads. getCustomer and
 * getTokenPayData build request fields from values in the engine context Etf.
 */
package com.unionpay.acp.demo02;

import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.AcpService;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tangdi.engine.context.Etf;

/**
 * 5.0.0报文demo的公用基类：签名、发送、生成自动提交的表单、保存对账文件
 */
public class DemoBase {

	/**
	 * These fields are public, static and not final, so a change here affects every later call by
	 * every demo.
	 */
	public static String version = "5.0.0";
	public static String encoding = "UTF-8";
	// 前台、后台通知地址
	public static String frontUrl = SDKConfig.getConfig().getFrontUrl();
	/**
	 * Read when the class initialises, so later changes to the configuration are not seen here.
	 */
	public static String backUrl = SDKConfig.getConfig().getBackUrl();

	public static String getOrderId() {
		return DemoUtil.getOrderId();
	}

	public static String getCurrentTime() {
		return DemoUtil.getTxnTime();
	}

	public static Map<String, String> signData(Map<String, ?> contentData) {
		return SDKUtil.signData(contentData, encoding);
	}

	/** 签名并发送，返回应答的各域；没有可用应答时返回空map */
	public static Map<String, String> submitData(Map<String, ?> contentData, String url) {
		// It is the map returned by signData, not contentData, that gets posted.
		Map<String, String> submitFromData = signData(contentData);
		return SDKUtil.submitUrl(submitFromData, url, encoding);
	}

	/** 自动提交到url的表单页 */
	public static String createHtml(String url, Map<String, String> data) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding + "\"/></head>");
		// The onload handler submits the form at once, so the browser posts the fields without any
		// user action.
		sb.append("<body onload=\"javascript:document.pay_form.submit();\">\n");
		sb.append("<form id=\"pay_form\" name=\"pay_form\" action=\"" + url + "\" method=\"post\">\n");
		for (Map.Entry<String, String> e : data.entrySet()) {
			sb.append("<input type=\"hidden\" name=\"" + e.getKey() + "\" id=\"" + e.getKey() + "\" value=\""
					+ e.getValue().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"/>\n");
		}
		sb.append("</form>\n</body></html>");
		return sb.toString();
	}

	/**
	 * 应答的fileContent是压缩过的zip（Base64）：zip以fileName存到revFilePath下，其中的文件解到saveFilePath下
	 */
	public static void deCodeFileContent(Map<String, String> resData, String revFilePath, String saveFilePath)
			throws IOException {
		String fileContent = resData.get("fileContent");
		// If there is no fileContent, nothing is written to disk.
		if (fileContent == null || fileContent.isEmpty()) {
			return;
		}
		// The Base64 text decodes to zlib-deflated data, and inflating it yields the zip bytes.
		byte[] zip = new InflaterInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(fileContent))).readAllBytes();
		File zipFile = new File(revFilePath, resData.get("fileName"));
		// Parent directories are created, so revFilePath does not need to exist beforehand.
		zipFile.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(zipFile.toPath(), zip);
		// The zip is read again from memory, and each entry is written to saveFilePath under the
		// entry's own name.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File out = new File(saveFilePath, entry.getName());
				out.getAbsoluteFile().getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(out)) {
					// ZipInputStream reports end of stream at the end of each entry, so transferTo
					// copies only the current entry.
					in.transferTo(fos);
				}
			}
		}
	}

	public static void printResult(Map<String, String> reqData, Map<String, String> rspData) {
		System.out.println("请求报文：" + reqData);
		System.out.println("应答报文：" + rspData);
	}

	/** 持卡人身份信息customerInfo，取自流程上下文 */
	public static String getCustomer(String encoding) {
		Map<String, String> customerInfoMap = new HashMap<String, String>();
		// Context keys are upper case. A missing key gives null, which goes into the map as is.
		customerInfoMap.put("certifTp", Etf.getChildValue("CERTIFTP"));
		customerInfoMap.put("certifId", Etf.getChildValue("CERTIFID"));
		customerInfoMap.put("customerNm", Etf.getChildValue("CUSTOMERNM"));
		customerInfoMap.put("phoneNo", Etf.getChildValue("PHONENO"));
		customerInfoMap.put("smsCode", Etf.getChildValue("SMSCODE"));
		return AcpService.getCustomerInfo(customerInfoMap, null, encoding);
	}

	/** 标记化支付信息域 {trId=…}，trId取自流程上下文 */
	public static String getTokenPayData() {
		// For example, a TRID of 62000000001 gives "{trId=62000000001}", and a missing TRID gives
		// "{trId=null}".
		return "{trId=" + Etf.getChildValue("TRID") + "}";
	}
}
