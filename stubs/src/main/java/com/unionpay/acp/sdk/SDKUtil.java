/*
 * Stand-in for the payment SDK (stubs/, see README): signs 5.x messages with the merchant's dev
 * key (sign method 01, SHA256withRSA), verifies answers with the gateway's dev certificate, posts
 * forms over HTTP and encrypts with the gateway's encryption certificate.
 */
package com.unionpay.acp.sdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SDKUtil {

	public static final String version = "5.0.0";
	public static final String encoding_UTF8 = "UTF-8";

	/** 给报文加上certId和signature */
	public static void sign(Map<String, String> data, String encoding) {
		SDKConfig config = SDKConfig.getConfig();
		try {
			data.put("certId", CertUtil.certId(config.getProperty("acpsdk.signCert.cert")));
			data.put("signature", CertUtil.sign(CertUtil.privateKey(config.getProperty("acpsdk.signCert.key")),
					CertUtil.RSA_SIGN, data, encoding));
		} catch (Exception e) {
			throw new IllegalStateException("签名失败", e);
		}
	}

	/** 把报文的非null域转成文本后签名 */
	public static Map<String, String> signData(Map<String, ?> contentData, String encoding) {
		Map<String, String> submitFromData = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : contentData.entrySet()) {
			if (e.getValue() != null) {
				submitFromData.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		sign(submitFromData, encoding);
		return submitFromData;
	}

	/** 用certId指定的网关证书验签；不认识的certId返回false */
	public static boolean validate(Map<String, String> resData, String encoding) {
		try {
			return CertUtil.verify(SDKConfig.getConfig().getProperty("acpsdk.validateCert"), resData, encoding);
		} catch (Exception e) {
			LogUtil.writeLog("验签异常：" + e);
			return false;
		}
	}

	/** 以表单POST报文，返回应答的各域；没有可用应答时返回空map */
	public static Map<String, String> submitUrl(Map<String, String> data, String url, String encoding) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encoding);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(formEncode(data, encoding).getBytes(Charset.forName(encoding)));
			}
			if (conn.getResponseCode() != 200) {
				LogUtil.writeLog("HTTP状态：" + conn.getResponseCode() + "，" + url);
				return new HashMap<String, String>();
			}
			try (InputStream in = conn.getInputStream()) {
				return formDecode(new String(in.readAllBytes(), Charset.forName(encoding)), encoding);
			}
		} catch (Exception e) {
			LogUtil.writeLog("发送失败：" + url + "，" + e);
			return new HashMap<String, String>();
		}
	}

	/** key=value&…，值按encoding做URL编码，null值不送 */
	public static String formEncode(Map<String, String> data, String encoding) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), Charset.forName(encoding))).append('=')
					.append(URLEncoder.encode(e.getValue(), Charset.forName(encoding)));
		}
		return sb.toString();
	}

	public static Map<String, String> formDecode(String text, String encoding) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), Charset.forName(encoding)),
						URLDecoder.decode(pair.substring(eq + 1), Charset.forName(encoding)));
			}
		}
		return map;
	}

	/** 卡号用网关的加密证书加密 */
	public static String encryptPan(String accNo, String encoding) {
		return Acp6Service.encryptData(accNo, encoding);
	}

	public static String getEncryptCertId() {
		return Acp6Service.getEncryptCertId();
	}

	/** customerInfo域：各域加密后放在encryptedInfo里，{encryptedInfo=…}再Base64 */
	public static String getCustomerInfoWithEncrypt(Map<String, String> customerInfoMap, String accNo, String encoding) {
		String encryptedInfo = Acp6Service.encryptData(CertUtil.signText(customerInfoMap), encoding);
		String info = "{encryptedInfo=" + encryptedInfo + "}";
		return Base64.getEncoder().encodeToString(info.getBytes(Charset.forName(encoding)));
	}
}
