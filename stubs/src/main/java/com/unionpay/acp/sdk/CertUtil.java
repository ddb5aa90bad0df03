/*
 * Stand-in for the payment SDK (stubs/, see README): loads the dev keys and certificates named in
 * acp_sdk.properties from the classpath, builds the signed text and signs, verifies and encrypts
 * with the JDK and BouncyCastle.
 */
package com.unionpay.acp.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertUtil {

	public static final String RSA_SIGN = "SHA256withRSA";
	public static final String SM2_SIGN = "SM3withSM2";

	// 已加载的密钥和证书，按路径缓存；重新加载配置时清空
	private static final Map<String, Object> cache = new HashMap<String, Object>();

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	static synchronized void clear() {
		cache.clear();
	}

	static synchronized void put(String path, Object value) {
		cache.put(path, value);
	}

	/** 读取PEM文本（classpath下的路径）的Base64内容 */
	private static byte[] pem(String path) throws IOException {
		return pemBody(new String(pemText(path), "US-ASCII"));
	}

	private static byte[] pemBody(String text) {
		return Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""));
	}

	/** 私钥（PKCS#8），RSA 或 SM2 */
	public static synchronized PrivateKey privateKey(String path) throws Exception {
		PrivateKey key = (PrivateKey) cache.get(path);
		if (key == null) {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(pem(path));
			try {
				key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			} catch (Exception notRsa) {
				key = KeyFactory.getInstance("EC", "BC").generatePrivate(spec);
			}
			cache.put(path, key);
		}
		return key;
	}

	/** SM2 公钥 */
	public static synchronized PublicKey publicKey(String path) throws Exception {
		PublicKey key = (PublicKey) cache.get(path);
		if (key == null) {
			key = KeyFactory.getInstance("EC", "BC").generatePublic(new X509EncodedKeySpec(pem(path)));
			cache.put(path, key);
		}
		return key;
	}

	public static synchronized X509Certificate cert(String path) throws Exception {
		X509Certificate cert = (X509Certificate) cache.get(path);
		if (cert == null) {
			cert = parseCert(new String(pemText(path), "US-ASCII"));
			cache.put(path, cert);
		}
		return cert;
	}

	public static byte[] pemText(String path) throws IOException {
		try (InputStream in = CertUtil.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new IOException("no such resource: " + path);
			}
			return in.readAllBytes();
		}
	}

	public static X509Certificate parseCert(String pemText) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pemBody(pemText)));
	}

	/** certId：证书序列号的十进制文本 */
	public static String certId(String path) throws Exception {
		return cert(path).getSerialNumber().toString();
	}

	/** 待签名串：除signature外的全部非null域，按键排序，key=value用&连接 */
	public static String signText(Map<String, ?> data) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(data).entrySet()) {
			if (e.getValue() == null || "signature".equals(e.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static String sign(PrivateKey key, String algorithm, Map<String, ?> data, String encoding) throws Exception {
		Signature signer = Signature.getInstance(algorithm, "BC");
		signer.initSign(key);
		signer.update(signText(data).getBytes(Charset.forName(encoding)));
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	/** 验签；签名缺失或格式不对时为false */
	public static boolean verify(PublicKey key, String algorithm, Map<String, String> data, String encoding) {
		try {
			Signature verifier = Signature.getInstance(algorithm, "BC");
			verifier.initVerify(key);
			verifier.update(signText(data).getBytes(Charset.forName(encoding)));
			return verifier.verify(Base64.getDecoder().decode(data.get("signature")));
		} catch (Exception e) {
			LogUtil.writeLog("验签异常：" + e);
			return false;
		}
	}

	/** 用证书验签（签名方法01）：报文的certId须是这张证书的 */
	public static boolean verify(String certPath, Map<String, String> data, String encoding) throws Exception {
		return certId(certPath).equals(data.get("certId"))
				&& verify(cert(certPath).getPublicKey(), RSA_SIGN, data, encoding);
	}

	/** RSA公钥加密，Base64 */
	public static String encrypt(PublicKey key, byte[] data) throws Exception {
		return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, key, data));
	}

	public static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
