/*
 * Stand-in for the payment SDK (stubs/, see README): the settings read from acp_sdk.properties on
 * the classpath.
 */
package com.unionpay.acp.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SDKConfig {

	public static final String FILE_NAME = "acp_sdk.properties";

	private static SDKConfig config;

	private Properties properties = new Properties();

	/** 第一次使用时加载配置 */
	public static synchronized SDKConfig getConfig() {
		if (config == null) {
			config = new SDKConfig();
			config.loadPropertiesFromSrc();
		}
		return config;
	}

	/** 从classpath重新加载acp_sdk.properties，已加载的证书随之重新读取 */
	public void loadPropertiesFromSrc() {
		Properties loaded = new Properties();
		try (InputStream in = SDKConfig.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
			if (in == null) {
				throw new IllegalStateException(FILE_NAME + " is not on the classpath");
			}
			loaded.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE_NAME, e);
		}
		properties = loaded;
		CertUtil.clear();
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getFrontRequestUrl() {
		return getProperty("acpsdk.frontTransUrl");
	}

	public String getBackRequestUrl() {
		return getProperty("acpsdk.backTransUrl");
	}

	public String getSingleQueryUrl() {
		return getProperty("acpsdk.singleQueryUrl");
	}

	public String getFileTransUrl() {
		return getProperty("acpsdk.fileTransUrl");
	}

	public String getAppRequestUrl() {
		return getProperty("acpsdk.appTransUrl");
	}

	public String getTransUrl() {
		return getProperty("acpsdk.transUrl");
	}

	public String getFrontUrl() {
		return getProperty("acpsdk.frontUrl");
	}

	public String getBackUrl() {
		return getProperty("acpsdk.backUrl");
	}

	public String getSignMethod() {
		return getProperty("acpsdk.signMethod");
	}
}
