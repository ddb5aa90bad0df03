/*
 * Stand-in for the payment SDK (stubs/, see README): the 6.0.0 encryption helpers, with the
 * gateway's dev encryption certificates (certType 01) and PIN certificates (certType 02).
 */
package com.unionpay.acp.sdk;

import java.nio.charset.Charset;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Acp6Service {

	private static String certPath(String certType) {
		return SDKConfig.getConfig().getProperty("02".equals(certType) ? "acpsdk.pinEncryptCert" : "acpsdk.encryptCert");
	}

	/** 用加密证书加密，Base64 */
	public static String encryptData(String data, String encoding) {
		try {
			return CertUtil.encrypt(CertUtil.cert(certPath("01")).getPublicKey(), data.getBytes(Charset.forName(encoding)));
		} catch (Exception e) {
			throw new IllegalStateException("加密失败", e);
		}
	}

	/** pin块（ANSI X9.8：pin域异或卡号域）用pin加密证书加密；accNo取最后一位前的12位 */
	public static String encryptPin(String accNo, String pin, String encoding) {
		String pinField = ("0" + pin.length() + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		String panField = "0000" + accNo.substring(accNo.length() - 13, accNo.length() - 1);
		byte[] block = new byte[8];
		for (int i = 0; i < 8; i++) {
			block[i] = (byte) (Integer.parseInt(pinField.substring(2 * i, 2 * i + 2), 16)
					^ Integer.parseInt(panField.substring(2 * i, 2 * i + 2), 16));
		}
		try {
			return CertUtil.encrypt(CertUtil.cert(certPath("02")).getPublicKey(), block);
		} catch (Exception e) {
			throw new IllegalStateException("pin加密失败", e);
		}
	}

	public static String getEncryptCertId() {
		return certId("01");
	}

	public static String getPinEncryptCertId() {
		return certId("02");
	}

	private static String certId(String certType) {
		try {
			return CertUtil.certId(certPath(certType));
		} catch (Exception e) {
			throw new IllegalStateException("读取证书失败", e);
		}
	}

	/** 3DES/ECB/PKCS5Padding，16字节密钥按K1K2K1扩展，Base64 */
	public static String tripleDesEncryptECBPKCS5Padding(byte[] key, byte[] data) {
		try {
			byte[] key24 = Arrays.copyOf(key, 24);
			if (key.length == 16) {
				System.arraycopy(key, 0, key24, 16, 8);
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(data));
		} catch (Exception e) {
			throw new IllegalStateException("3DES加密失败", e);
		}
	}

	/**
	 * 更新本地的加密证书（certType 01加密证书，02 pin加密证书）：0 与本地相同不用更新，1 已更新，-1 失败
	 */
	public static int updateEncryptCert(String certText, String certType) {
		try {
			X509Certificate newCert = CertUtil.parseCert(certText);
			String path = certPath(certType);
			if (Arrays.equals(newCert.getEncoded(), CertUtil.cert(path).getEncoded())) {
				return 0;
			}
			CertUtil.put(path, newCert);
			return 1;
		} catch (Exception e) {
			LogUtil.writeLog("更新证书失败：" + e);
			return -1;
		}
	}
}
