/*
 * Exercises the WuTZPay operations against a gateway started once for the whole class. Most cases
 * run a named operation through the engine with the merchant and token-requestor fields put in
 * front of the case's own fields. Each then checks the return code and the values left in the Etf
 * context. The pay helper places an order first, so the query, cancel, refund and file-check cases
 * have an orderId, txnTime and queryId to use. Notification cases hand the last notification to
 * Fixture.receive, expect the receiving method to accept it, then change one field and expect a
 * different code.
 */
package com.unionpay.acp.tangdi;

import static com.unionpay.acp.Fixture.engine;
import static com.unionpay.acp.Fixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unionpay.acp.Fixture;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.demo02.DemoBase;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tangdi.engine.context.Etf;

class WuTZPayTest {

	/**
	 * Sent as MERID on every call. The settlement file checked at the end is expected to be named
	 * after it, and the refused-request case swaps it for another number.
	 */
	static final String MER_ID = "777290058110097";
	/**
	 * Read from the SDK configuration when the class loads, so acp_sdk.properties must be on the
	 * classpath before any test runs.
	 */
	static final String BACK_URL = SDKConfig.getConfig().getBackUrl();

	@BeforeAll
	static void gateway() throws Exception {
		// Started once in @BeforeAll, so every test shares the same gateway and whatever it has
		// seen from earlier tests.
		Fixture.start();
	}

	/**
	 * Builds the engine's argument list as name/value pairs. The three fixed pairs fill slots 0 to
	 * 5, and the caller's pairs are copied in from slot 6 on. For example, passing "a", "b" gives
	 * an eight-element array with "a" at 6 and "b" at 7. It returns the operation's result code
	 * unchanged.
	 */
	static int call(String name, String... args) throws Exception {
		String[] all = new String[args.length + 6];
		// The encryption certificate id is looked up again on each call rather than cached here.
		System.arraycopy(new String[] { "MERID", MER_ID, "TRID", "62000000001", "encryptCertId", SDKUtil.getEncryptCertId() }, 0, all, 0, 6);
		System.arraycopy(args, 0, all, 6, args.length);
		return engine(WuTZPay.class, name, all);
	}

	/**
	 * Returns {orderId, txnTime, queryId} at indexes 0, 1 and 2. The queryId is taken from the
	 * most recent notification, so nothing else may produce one between the payment and this read.
	 */
	static String[] pay() throws Exception {
		String orderId = DemoUtil.getOrderId(), txnTime = DemoUtil.getTxnTime();
		assertEquals(0, call("WuTZpayment", "txnSubType", "01", "channelType", "07", "backUrl", BACK_URL, "txnTime", txnTime,
				"accType", "01", "orderId", orderId, "accNo", "6216261000000000018", "txnAmt", "1000", "tokenPayData", "{trId=62000000001}"));
		return new String[] { orderId, txnTime, Fixture.lastNotification().get("queryId") };
	}

	@Test
	void openThenSplitTheTokenData() throws Exception {
		// A successful open reports "Success!" and leaves tokenPayData as a braced key=value text.
		assertEquals(0, call("WuTZOpen", "channelType", "07", "orderId", DemoUtil.getOrderId(), "accType", "01"));
		assertEquals("Success!", Etf.getChildValue("RESPMSG"));
		String tokenPayData = Etf.getChildValue("tokenPayData");
		assertTrue(tokenPayData.startsWith("{token="));
		// Splitting that text puts its parts back into the context. The next assertion checks that
		// tokenEnd came from the text's tail.
		assertEquals(0, engine(WuTZPay.class, "DisaTokenData", "tokenData", tokenPayData));
		assertTrue(tokenPayData.endsWith("tokenEnd=" + Etf.getChildValue("tokenEnd") + "}"));
		// An empty token text gives 1 instead of 0.
		assertEquals(1, engine(WuTZPay.class, "DisaTokenData", "tokenData", ""));
	}

	@Test
	void openWithoutAnAnswerFails() throws Exception {
		Fixture.withGatewayAnswering(null, () -> {
			// When the gateway gives no answer, WuTZOpen returns 1 and puts its fixed failure
			// message in RESPMSG.
			assertEquals(1, call("WuTZOpen", "channelType", "07", "orderId", DemoUtil.getOrderId(), "accType", "01"));
			assertEquals("快捷支付开通失败！", Etf.getChildValue("RESPMSG"));
		});
	}

	@Test
	void changeBindUnbindAndSendSms() throws Exception {
		assertEquals(0, call("WuTZChangeBind", "channelType", "07", "orderId", DemoUtil.getOrderId()));
		String tokenPayData = Etf.getChildValue("tokenPayData");
		assertNotNull(tokenPayData);
		// UnBind gets the tokenPayData that ChangeBind just returned. Every call uses a fresh
		// orderId.
		assertEquals(0, call("WuTZUnBind", "channelType", "07", "orderId", DemoUtil.getOrderId(), "tokenPayData", tokenPayData));
		assertEquals(0, call("WuTZSendSmsCod", "txnSubType", "02", "channelType", "07", "accType", "01", "accNo",
				"6216261000000000018", "orderId", DemoUtil.getOrderId(), "txnTime", DemoUtil.getTxnTime(), "txnAmt", "1000"));
	}

	@Test
	void queryOpenStatus() throws Exception {
		String orderId = DemoUtil.getOrderId();
		// Kept in one array so the second call below differs only in the gateway's answer.
		String[] args = { "txnSubType", "00", "channelType", "07", "orderId", orderId, "accType", "01", "accNo", "6216261000000000018" };
		assertEquals(0, call("WuTZQueryOpenStatus", args));
		assertEquals(orderId, Etf.getChildValue("orderId"));
		assertEquals("00", Etf.getChildValue("respCode"));
		// A gateway respCode of 12 turns into -1, not 1.
		Fixture.withGatewayAnswering(map("respCode", "12"), () -> assertEquals(-1, call("WuTZQueryOpenStatus", args)));
	}

	@Test
	void paymentStatusOfAPaidOrderAndAnUnknownOne() throws Exception {
		String[] paid = pay();
		assertEquals(0, call("WuTZQuerypaymentStatus", "txnSubType", "00", "txnTime", paid[1], "orderId", paid[0], "queryId", paid[2]));
		// A blank queryId still finds the paid order, by orderId and txnTime.
		assertEquals(0, call("WuTZQuerypaymentStatus", "txnSubType", "00", "txnTime", paid[1], "orderId", paid[0], "queryId", " "));
		// An orderId the gateway never saw, sent with no queryId, gives 1.
		assertEquals(1, call("WuTZQuerypaymentStatus", "txnSubType", "00", "txnTime", paid[1], "orderId", "NEVERSEEN1"));
	}

	@Test
	void paymentNotificationVerifiesUntilAFieldChanges() throws Exception {
		pay();
		Fixture.receive(Fixture.lastNotification());
		assertEquals(0, WuTZPay.WuTZRcvPayResponse());
		// Changing any received field after the fact must make the check fail; ACCNO is just one
		// of them.
		Etf.setChildValue("ACCNO", "6216261000000000026");
		assertEquals(1, WuTZPay.WuTZRcvPayResponse());
		// a signed answer that is not 00: the gateway's refusal of a changed request
		Map<String, String> signed = DemoBase.signData(map("version", "5.0.0", "encoding", "UTF-8", "txnType", "01", "merId", MER_ID));
		// Changing merId after signing makes the request's signature stale, so the gateway sends
		// back a signed refusal. Together the three results read 0 for a verified success, 1 for a
		// failed check and -1 for a valid refusal.
		signed.put("merId", "777290058110098");
		Fixture.receive(SDKUtil.submitUrl(signed, SDKConfig.getConfig().getBackRequestUrl(), "UTF-8"));
		assertEquals(-1, WuTZPay.WuTZRcvPayResponse());
	}

	@Test
	void cancelAndRefundWithTheirNotification() throws Exception {
		String[] paid = pay();
		// Shared so the cancel can be repeated below with an answer that has a respMsg but no
		// respCode, which gives -1.
		String[] args = { "txnSubType", "00", "channelType", "07", "backUrl", BACK_URL, "orderId", DemoUtil.getOrderId(),
				"origQryId", paid[2], "txnTime", DemoUtil.getTxnTime(), "txnAmt", "1000" };
		assertEquals(0, call("WuTZpaymentCancel", args));
		Fixture.withGatewayAnswering(map("respMsg", "no code"), () -> assertEquals(-1, call("WuTZpaymentCancel", args)));
		// Refunds 500 of the 1000 paid.
		assertEquals(0, call("WuTZpaymentReturned", "txnSubType", "00", "channelType", "07", "backUrl", BACK_URL,
				"accessType", "0", "orderId", DemoUtil.getOrderId(), "origQryId", paid[2], "txnTime", DemoUtil.getTxnTime(), "txnAmt", "500"));
		Fixture.receive(Fixture.lastNotification());
		// The refund's notification carries the payment's queryId as ORIGQRYID.
		assertEquals(paid[2], Etf.getChildValue("ORIGQRYID"));
		assertEquals(0, WuTZPay.WuTZRcvReturnResponse());
		// Putting back the original full amount is enough to make the refund notification fail its
		// check.
		Etf.setChildValue("TXNAMT", "1000");
		assertEquals(1, WuTZPay.WuTZRcvReturnResponse());
	}

	@Test
	void fileCheckSavesWhereTheContextSays(@TempDir Path dir) throws Exception {
		String[] paid = pay();
		// settleDate is characters 4 to 7 of the payment's txnTime (yyyyMMddHHmmss), that is, its
		// month and day.
		assertEquals(0, call("WuTZFileCheck", "settleDate", paid[1].substring(4, 8), "txnTime", DemoUtil.getTxnTime(),
				"fileType", "00", "revFilePath", dir.toString(), "saveFilePath", dir.toString()));
		// The saved file is expected under the first eight characters of txnTime, then "_" and the
		// merchant number.
		assertTrue(new File(dir.toFile(), paid[1].substring(0, 8) + "_" + MER_ID).isFile());
	}
}
