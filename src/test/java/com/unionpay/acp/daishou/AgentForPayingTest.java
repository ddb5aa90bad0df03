package com.unionpay.acp.daishou;

import static com.unionpay.acp.Fixture.engine;
import static com.unionpay.acp.Fixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unionpay.acp.Fixture;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.CertUtil;
import com.unionpay.acp.sdk.SDKConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tangdi.engine.context.Etf;

class AgentForPayingTest {

	static final String MER_ID = "700000000000005";

	/**
	 * Fixture.start returns early once the gateway is running, so every test class can call it.
	 */
	@BeforeAll
	static void gateway() throws Exception {
		Fixture.start();
	}

	/**
	 * Returns the order id and time so the caller can query, download or match that order.
	 */
	static String[] pay(String orderId, String txnTime) throws Exception {
		// backUrl points at the fixture's listener, so the gateway's notification ends up in
		// Fixture.lastNotification.
		assertEquals(0, engine(AgentForPaying.class, "DaiShou_Pay_BindId", "merId", MER_ID, "orderId", orderId,
				"txnTime", txnTime, "txnAmt", "1000", "bindId", "B0001", "backUrl", SDKConfig.getConfig().getBackUrl()));
		return new String[] { orderId, txnTime };
	}

	@Test
	void payByBindIdMapsTheAnswerCode() throws Exception {
		pay(DemoUtil.getOrderId(), DemoUtil.getTxnTime());
		assertEquals("00", Etf.getChildValue("respCode"));
		// Fixed arguments are enough here, because the canned answers below do not depend on the
		// request.
		String[] args = { "merId", MER_ID, "orderId", "O1", "txnTime", "20261212000000", "txnAmt", "1", "bindId", "B" };
		// A respCode of 04 must give 2, and 12 must give 1, with respMsg copied into the context.
		Fixture.withGatewayAnswering(map("respCode", "04", "respMsg", "pending"),
				() -> assertEquals(2, engine(AgentForPaying.class, "DaiShou_Pay_BindId", args)));
		Fixture.withGatewayAnswering(map("respCode", "12", "respMsg", "refused"), () -> {
			assertEquals(1, engine(AgentForPaying.class, "DaiShou_Pay_BindId", args));
			assertEquals("refused", Etf.getChildValue("respMsg"));
		});
	}

	/** The customerInfo sent, decrypted with the gateway's dev encryption key. */
	static String sentCustomerInfo(String cardType) throws Exception {
		// The component prints the request it sends; cardType decides which fields go into
		// customerInfo.
		String out = Fixture.console(() -> assertEquals(0, engine(AgentForPaying.class, "DaiShou_RealAuth_Back_BindId",
				"merId", MER_ID, "orderId", DemoUtil.getOrderId(), "txnTime", DemoUtil.getTxnTime(), "bindId", "B0001",
				"certifId", "341126197709218366", "customerNm", "互联网", "phoneNo", "13552535506", "cvn2", "123",
				"expired", "3012", "accNo", "6216261000000000018", "cardType", cardType)));
		// The printed customerInfo is Base64, and it decodes to "{encryptedInfo=...}".
		Matcher m = Pattern.compile("customerInfo=([A-Za-z0-9+/=]+)").matcher(out);
		assertTrue(m.find());
		String info = new String(Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8);
		assertTrue(info.startsWith("{encryptedInfo="));
		// 15 is the length of "{encryptedInfo=", and the final "}" is dropped, which leaves the
		// Base64 ciphertext.
		return decrypt(info.substring(15, info.length() - 1));
	}

	/** Decrypted with the gateway's dev encryption key. */
	static String decrypt(String base64) throws Exception {
		byte[] plain = CertUtil.rsa(Cipher.DECRYPT_MODE, CertUtil.privateKey("gateway/gateway_enc.key"),
				Base64.getDecoder().decode(base64));
		return new String(plain, StandardCharsets.UTF_8);
	}

	@Test
	void realAuthSendsCvn2AndExpiryOnlyForCreditCards() throws Exception {
		String credit = sentCustomerInfo("02");
		assertTrue(credit.contains("cvn2=123") && credit.contains("expired=3012") && credit.contains("phoneNo=13552535506"));
		String debit = sentCustomerInfo("01");
		assertFalse(debit.contains("cvn2") || debit.contains("expired"));
		// This respCode comes from the last call, the debit case.
		assertEquals("00", Etf.getChildValue("respCode"));
	}

	@Test
	void removeAndQueryBindingSendTheCardNumberEncrypted() throws Exception {
		// Both components take the same arguments, so one loop checks both.
		for (String name : new String[] { "DaiShou_RemoveBind", "DaiShou_QueryBind" }) {
			String out = Fixture.console(() -> assertEquals(0, engine(AgentForPaying.class, name, "merId", MER_ID,
					"orderId", DemoUtil.getOrderId(), "txnTime", DemoUtil.getTxnTime(), "accNo", "6216261000000000018", "bindId", "B0001")));
			assertEquals("00", Etf.getChildValue("respCode"));
			// The lazy match takes the first accNo after the request label, so answer fields
			// printed later are not matched.
			Matcher m = Pattern.compile("请求报文：.*?accNo=([A-Za-z0-9+/=]+)").matcher(out);
			assertTrue(m.find() && out.contains("encryptCertId="));
			// The decrypted value is the plain card number, which shows the card was sent
			// encrypted under encryptCertId.
			assertEquals("6216261000000000018", decrypt(m.group(1)));
		}
	}

	@Test
	void queryReportsAPaidOrderAndAnUnknownOne() throws Exception {
		String[] paid = pay(DemoUtil.getOrderId(), DemoUtil.getTxnTime());
		assertEquals(0, engine(AgentForPaying.class, "DaiShou_Query", "merId", MER_ID, "oriOrderId", paid[0], "oriTxnTime", paid[1]));
		assertEquals("00", Etf.getChildValue("respCode"));
		// An order the gateway has never seen gives 1, with respCode 34 left in the context.
		assertEquals(1, engine(AgentForPaying.class, "DaiShou_Query", "merId", MER_ID, "oriOrderId", "NEVERSEEN1", "oriTxnTime", paid[1]));
		assertEquals("34", Etf.getChildValue("respCode"));
	}

	@Test
	void refundMapsTheAnswerCode() throws Exception {
		String[] args = { "merId", MER_ID, "orderId", DemoUtil.getOrderId(), "txnTime", DemoUtil.getTxnTime(),
				"backUrl", SDKConfig.getConfig().getBackUrl(), "origQryId", "202612121200000000001", "txnAmt", "500" };
		assertEquals(0, engine(AgentForPaying.class, "DaiShou_Refund", args));
		// A canned 05 answer must give 2.
		Fixture.withGatewayAnswering(map("respCode", "05"), () -> assertEquals(2, engine(AgentForPaying.class, "DaiShou_Refund", args)));
	}

	@Test
	void fileTransferSavesTheSettlementFile(@TempDir Path dir) throws Exception {
		String[] paid = pay(DemoUtil.getOrderId(), DemoUtil.getTxnTime());
		// Characters 4 to 8 of yyyyMMddHHmmss are MMdd, which is the settlement date form the
		// component takes.
		String settleDate = paid[1].substring(4, 8);
		assertEquals(0, engine(AgentForPaying.class, "DaiShou_FileTransfer", "merId", MER_ID, "txnTime", DemoUtil.getTxnTime(),
				"settleDate", settleDate, "revFilePath", dir.resolve("rev").toString(), "saveFilePath", dir.resolve("save").toString()));
		// The expected name is yyyy + MMdd + "_" + merId. The zip goes under rev and its unpacked
		// file under save.
		String name = paid[1].substring(0, 4) + settleDate + "_" + MER_ID;
		assertTrue(new File(dir.toFile(), "rev/" + name + ".zip").isFile());
		String file = Files.readString(dir.resolve("save").resolve(name));
		assertTrue(file.contains(paid[0]));
	}

	@Test
	void backNotificationVerifiesUntilAFieldChanges() throws Exception {
		String[] paid = pay(DemoUtil.getOrderId(), DemoUtil.getTxnTime());
		assertEquals(paid[0], Fixture.lastNotification().get("orderId"));
		// receive upper-cases the notification's keys, the way the engine context holds them.
		Fixture.receive(Fixture.lastNotification());
		assertEquals(0, AgentForPaying.DaiShou_BackRcvResponse());
		// Changing one signed field after receipt must make verification fail and the component
		// return 1.
		Etf.setChildValue("TXNAMT", "1");
		assertEquals(1, AgentForPaying.DaiShou_BackRcvResponse());
	}
}
