package com.unionpay.acp.demo.ycp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unionpay.acp.Fixture;
import com.unionpay.acp.demo.Acp5DemoBase;
import com.unionpay.acp.demo.DemoUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class YcpDemoTest {

	@BeforeAll
	static void gateway() throws Exception {
		Fixture.start();
	}

	@ParameterizedTest
	@ValueSource(strings = { "Demo_5_4_Purchase", "Demo_5_5_Sms", "Demo_5_6_InstalPurchase", "Demo_5_7_PurchaseUndo", "Demo_5_8_Refund" })
	void mainIsAccepted(String demo) throws Exception {
		Class<?> c = Class.forName("com.unionpay.acp.demo.ycp." + demo);
		String out = Fixture.console(() -> c.getMethod("main", String[].class).invoke(null, (Object) new String[0]));
		// The answer dump must hold respCode=00, and the verdict must be 受理成功.
		assertTrue(out.contains("应答：\n") && out.contains("respCode=00"), out);
		assertTrue(out.contains("应答解析：\n受理成功。\n"), out);
	}

	/**
	 * One map serves purchase, query, undo and refund, because each demo reads only the keys it
	 * needs.
	 */
	static Map<String, String> params(String orderId, String txnTime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "777290058110097");
		params.put("orderId", orderId);
		params.put("txnTime", txnTime);
		params.put("txnAmt", "1000");
		params.put("trId", "62000000001");
		params.put("contractId", "C0001");
		return params;
	}

	@Test
	void statusQueryOfAPaidOrderAndAnUnknownOne() throws Exception {
		String orderId = DemoUtil.getOrderId(), txnTime = DemoUtil.getTxnTime();
		// The purchase registers the order at the gateway, so the query below can find it.
		new Demo_5_4_Purchase().testDemo(params(orderId, txnTime));
		Demo_5_9_TransStatusQuery query = new Demo_5_9_TransStatusQuery();
		query.testDemo(params(orderId, txnTime));
		// On success, the verdict shows the original transaction's origRespCode and origRespMsg.
		assertTrue(query.getResultStr().endsWith("应答解析：\norigRespCode=00, origRespMsg=Success!\n"), query.getResultStr());
		query.testDemo(params("NEVERSEEN1", txnTime));
		assertTrue(query.getResultStr().endsWith("应答解析：\n返回了失败应答：respCode=34，respMsg=NoSuchTransaction\n"));
	}

	@Test
	void undoAndRefundNameTheOriginalByQueryIdOrByOrderId() throws Exception {
		for (Acp5DemoBase demo : new Acp5DemoBase[] { new Demo_5_7_PurchaseUndo(), new Demo_5_8_Refund() }) {
			Map<String, String> params = params(DemoUtil.getOrderId(), DemoUtil.getTxnTime());
			// A blank origQryId counts as absent, so the request names the original by origOrderId
			// and origTxnTime.
			params.put("origQryId", " ");
			params.put("origOrderId", "20261212000000123456");
			params.put("origTxnTime", "20261212000000");
			demo.testDemo(params);
			assertTrue(demo.getResultStr().contains("\norigOrderId=20261212000000123456\n"));
			assertFalse(demo.getResultStr().contains("origQryId="));
			// Once origQryId is set, it is used and origOrderId is left out of the request.
			params.put("origQryId", "202612121200000000001");
			demo.testDemo(params);
			assertTrue(demo.getResultStr().contains("\norigQryId=202612121200000000001\n"));
			assertFalse(demo.getResultStr().contains("origOrderId="));
			// The same instance is reused; each testDemo call replaces resultStr.
			assertTrue(demo.getResultStr().endsWith("受理成功。\n"));
		}
	}

	@Test
	void checkResultReportsNoAnswerAndABadSignature() throws Exception {
		Demo_5_5_Sms demo = new Demo_5_5_Sms();
		// One instance serves both cases; the second call's result replaces the first's.
		Fixture.withGatewayAnswering(null, () -> demo.testDemo(params(DemoUtil.getOrderId(), DemoUtil.getTxnTime())));
		assertTrue(demo.getResultStr().endsWith("应答解析：\npost失败，请看下日志文件。\n"));
		// respCode is 00, but AAAA does not verify, so checkResult stops at the signature check.
		Fixture.withGatewayAnswering(Fixture.map("respCode", "00", "certId", "1", "signature", "AAAA"),
				() -> demo.testDemo(params(DemoUtil.getOrderId(), DemoUtil.getTxnTime())));
		assertTrue(demo.getResultStr().endsWith("应答解析：\n验签失败\n"));
	}
}
