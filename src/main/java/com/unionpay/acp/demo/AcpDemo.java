package com.unionpay.acp.demo;

import java.util.Map;

/**
 * demo的基类：按输入参数做一次交易，结果以文本给出
 */
public abstract class AcpDemo {

	// 按输入参数发起交易
	public abstract void testDemo(Map<String, String> params);

	// 交易结果的展示文本
	public abstract String getResultStr();

	// 展示结果时是否需要html转义
	public abstract boolean resultNeedHtmlEncode();
}
