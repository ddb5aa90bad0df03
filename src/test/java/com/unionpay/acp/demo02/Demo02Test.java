package com.unionpay.acp.demo02;

import static com.unionpay.acp.Fixture.engine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unionpay.acp.Fixture;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tangdi.engine.context.Etf;

class Demo02Test {

	static final String MER_ID = "777290058119311";

	@BeforeAll
	static void gateway() throws Exception {
		Fixture.start();
	}

	/** B2bFromFront, then the browser's post of the signed fields it left in the context. */
	static Map<String, String> frontPay(String orderId, String txnTime) throws Exception {
		// B2bFromFront does not post anything; it leaves the signed fields and requestFrontUrl in
		// the context.
		assertEquals(0, engine(B2bPay.class, "B2bFromFront", "version", "5.0.0", "encoding", "UTF-8", "signMethod", "01",
				"txnType", "01", "txnSubType", "01", "frontUrl", SDKConfig.getConfig().getFrontUrl(), "backUrl",
				SDKConfig.getConfig().getBackUrl(), "merId", MER_ID, "orderId", orderId, "txnAmt", "100", "txnTime", txnTime));
		// The copy lets the URL be removed without changing the context.
		Map<String, String> form = new HashMap<String, String>(Etf.values());
		// The URL is removed so it is not posted as a form field.
		String url = form.remove("requestFrontUrl");
		assertEquals(SDKConfig.getConfig().getFrontRequestUrl(), url);
		form.put("bizType", "000202");
		return SDKUtil.submitUrl(form, url, "UTF-8");
	}

	@Test
	void frontPaymentAnswerVerifiesUntilAFieldChanges() throws Exception {
		Map<String, String> answer = frontPay(DemoUtil.getOrderId(), DemoUtil.getTxnTime());
		assertEquals("00", answer.get("respCode"));
		// receive upper-cases the answer's keys, the way the engine context holds them.
		Fixture.receive(answer);
		assertEquals(0, B2bPay.B2bRcvResponse());
		// Changing one signed field must make verification fail and the component return 1.
		Etf.setChildValue("ORDERID", "OTHER");
		assertEquals(1, B2bPay.B2bRcvResponse());
	}

	@Test
	void queryOrderStatusCopiesTheAnswer() throws Exception {
		String orderId = DemoUtil.getOrderId(), txnTime = DemoUtil.getTxnTime();
		frontPay(orderId, txnTime);
		String[] args = { "version", "5.0.0", "encoding", "UTF-8", "signMethod", "01", "txnType", "00", "txnSubType", "00",
				"bizType", "000202", "accessType", "0", "merId", MER_ID, "txnTime", txnTime, "orderId", orderId };
		assertEquals(0, engine(B2bPay.class, "B2bQueryOrdStatus", args));
		assertEquals("00", Etf.getChildValue("origRespCode"));
		// The last element is the orderId value, so this queries an order the gateway does not
		// know.
		args[args.length - 1] = "NEVERSEEN1";
		assertEquals(1, engine(B2bPay.class, "B2bQueryOrdStatus", args));
		// engine clears the context first, so a failed query leaves no origRespCode.
		assertEquals(null, Etf.getChildValue("origRespCode"));
	}

	@Test
	void saleReturn() throws Exception {
		assertEquals(0, engine(B2bPay.class, "B2bSaleReturn", "version", "5.0.0", "encoding", "UTF-8", "signMethod", "01",
				"txnType", "04", "txnSubType", "00", "backUrl", SDKConfig.getConfig().getBackUrl(), "merId", MER_ID,
				"orderId", DemoUtil.getOrderId(), "origQryId", "202612121200000000001", "txnTime", DemoUtil.getTxnTime(), "txnAmt", "100"));
		assertEquals("00", Etf.getChildValue("respCode"));
	}

	/** The settlement file of today, through B2bFileTran. */
	static File settlementFile(Path dir) throws Exception {
		String txnTime = DemoUtil.getTxnTime();
		// settleDate takes MMdd from the 14-digit txnTime, and revFilePath and saveFilePath share
		// one directory.
		assertEquals(0, engine(B2bPay.class, "B2bFileTran", "version", "5.0.0", "encoding", "UTF-8", "signMethod", "01",
				"txnType", "76", "txnSubType", "01", "bizType", "000000", "accessType", "0", "merId", MER_ID,
				"settleDate", txnTime.substring(4, 8), "txnTime", txnTime, "fileType", "00",
				"revFilePath", dir.toString(), "saveFilePath", dir.toString()));
		// The unpacked file is named yyyyMMdd + "_" + merId.
		return dir.resolve(txnTime.substring(0, 8) + "_" + MER_ID).toFile();
	}

	@Test
	void fileTransferThenTestFileGen1SplitsTheColumns(@TempDir Path dir) throws Exception {
		String orderId = DemoUtil.getOrderId();
		frontPay(orderId, DemoUtil.getTxnTime());
		File settlement = settlementFile(dir);
		String line = Files.readAllLines(settlement.toPath()).stream().filter(l -> l.contains(orderId)).findFirst().get();
		// The record for this order is a fixed-width line of 509 characters.
		assertEquals(509, line.length());
		File fixedName = new File("D:\\20151113_777290058119311");
		// testFileGen1 reads this fixed path. Files.copy throws if the file already exists, and
		// the finally block deletes it afterwards.
		Files.copy(settlement.toPath(), fixedName.toPath());
		try {
			testFileGen1.main(new String[0]);
			String split = Files.readAllLines(fixedName.toPath()).stream().filter(l -> l.contains(orderId)).findFirst().get();
			// A limit of -1 keeps trailing empty fields, so all 42 columns are counted.
			String[] fields = split.split("\\|", -1);
			assertEquals(42, fields.length);
			assertEquals("01", fields[0]);
			// The amount of 100 appears as a 12-digit zero-padded field.
			assertEquals("000000000100", fields[6]);
			assertEquals(orderId, fields[11]);
			assertEquals(MER_ID, fields[27]);
		} finally {
			fixedName.delete();
		}
	}

	@Test
	void formDemosPrintTheFormAndTheAnswers() throws Exception {
		String html = Fixture.console(() -> Form02_6_2_f.main(new String[0]));
		// The page must post to the front request URL and submit itself on load.
		assertTrue(html.contains("action=\"" + SDKConfig.getConfig().getFrontRequestUrl() + "\""));
		assertTrue(html.contains("name=\"signature\"") && html.contains("document.pay_form.submit()"));
		// Form02_6_3 must get 00, and Form02_6_5 must get 34.
		assertTrue(Fixture.console(() -> Form02_6_3.main(new String[0])).contains("respCode=00"));
		assertTrue(Fixture.console(() -> Form02_6_5.main(new String[0])).contains("respCode=34"));
	}

	@Test
	void refundFormNamesTheEarlierPaymentAsB2b() throws Exception {
		String queryId = frontPay(DemoUtil.getOrderId(), DemoUtil.getTxnTime()).get("queryId");
		// The refund names the earlier payment by its queryId, and the answer must echo that id
		// and the B2B bizType.
		Map<String, String> answer = DemoBase.submitData(Form02_6_3.setFormData(queryId), SDKConfig.getConfig().getBackRequestUrl());
		assertEquals("00", answer.get("respCode"));
		assertEquals(queryId, answer.get("origQryId"));
		assertEquals("000202", answer.get("bizType"));
	}

	@Test
	void testBackRefusesTheForeignSignature() throws Exception {
		// Both demos must report that signature verification failed.
		assertTrue(Fixture.console(() -> testBack.main(new String[0])).contains("验证签名结果[失败]"));
		assertTrue(Fixture.console(() -> testBack_yepei.main(new String[0])).contains("验证签名结果[失败]"));
	}

	@Test
	void gatewayRefusesARequestWithAChangedField() throws Exception {
		Map<String, String> signed = DemoBase.signData(Form02_6_3.setFormData("202612121200000000001"));
		// The amount is changed after signing, so the gateway answers 11, and its own answer still
		// carries a valid signature.
		signed.put("txnAmt", "100000");
		Map<String, String> answer = SDKUtil.submitUrl(signed, SDKConfig.getConfig().getBackRequestUrl(), "UTF-8");
		assertEquals("11", answer.get("respCode"));
		assertTrue(SDKUtil.validate(answer, "UTF-8"));
	}
}
