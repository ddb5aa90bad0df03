package com.unionpay.acp.demo.mis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unionpay.acp.Fixture;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.CertUtil;
import com.unionpay.acp.sdk.SDKConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class MisDemoTest {

	@BeforeAll
	static void gateway() throws Exception {
		Fixture.start();
	}

	static String main(Class<?> demo) throws Exception {
		// The cast to Object passes the empty array as main's single argument instead of spreading
		// it as varargs.
		return Fixture.console(() -> demo.getMethod("main", String[].class).invoke(null, (Object) new String[0]));
	}

	@ParameterizedTest
	@CsvSource({ "Demo4_1_UnifiedPay_Card,成功", "Demo4_1_UnifiedPay_Face,成功", "Demo4_1_UnifiedPay_Qr,成功",
			"Demo4_3_Refund,成功", "Demo4_4_Reverse,成功", "Demo4_6_Auth_Card,成功", "Demo4_6_Auth_Face,成功",
			"Demo4_6_Auth_Qr,成功", "Demo4_10_PkQuery,成功处理。证书不用更新。", "Demo4_10_PinPkQuery,成功处理。证书不用更新。" })
	void mainPrintsTheRequestTheAnswerAndTheVerdict(String demo, String verdict) throws Exception {
		String out = main(Class.forName("com.unionpay.acp.demo.mis." + demo));
		// RT1000 is the returnCode the gateway sends in a successful answer.
		assertTrue(out.contains("请求：\n") && out.contains("returnCode=RT1000"), out);
		assertTrue(out.contains("应答解析：\n" + verdict + "\n"), out);
	}

	@Test
	void identFaceSendsThePicture(@TempDir Path dir) throws Exception {
		// The bytes are arbitrary; the test only needs the request's pic field to match the
		// encryption of exactly these bytes.
		Path pic = Files.write(dir.resolve("face.jpg"), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		Demo4_2_IdentFace demo = new Demo4_2_IdentFace();
		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "700000000000005");
		params.put("txnAmt", "62");
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("orderId", DemoUtil.getOrderId());
		params.put("picPath", pic.toString());
		params.put("pin", "335599");
		demo.testDemo(params);
		String pic3des = Acp6Service.tripleDesEncryptECBPKCS5Padding("0123456789abcdef".getBytes(), Files.readAllBytes(pic));
		// The request dump must carry the picture as this ciphertext.
		assertTrue(demo.getResultStr().contains("\"pic\":\"" + pic3des + "\""), demo.getResultStr());
		assertTrue(demo.getResultStr().endsWith("应答解析：\n成功\n"));
	}

	@Test
	void transQueryGivesTheStatusOfAKnownOrderOnly() throws Exception {
		// The refund leaves an order at the gateway, which the query's default parameters then
		// find with transStatus 00.
		main(Demo4_3_Refund.class); // the same merId, orderId and txnTime as Demo4_5's main
		assertTrue(main(Demo4_5_TransQuery.class).contains("应答解析：\ntransStatus=00\n"));
		Demo4_5_TransQuery demo = new Demo4_5_TransQuery();
		Map<String, String> params = new HashMap<String, String>();
		// An order the gateway does not know, so the answer is RT2001 with respCode 34.
		params.put("merId", "777290058110048");
		params.put("orderId", "NEVERSEEN1");
		params.put("txnTime", "20200324170120");
		demo.testDemo(params);
		assertTrue(demo.getResultStr().contains("返回了失败应答：returnCode=RT2001，returnMsg=NoSuchTransaction，respCode=34"));
	}

	@Test
	void pkQueryReplacesAChangedLocalCertificate() throws Exception {
		String pinCert = new String(CertUtil.pemText(SDKConfig.getConfig().getProperty("acpsdk.pinEncryptCert")), "US-ASCII");
		// The local pin certificate is rewritten first. The first PkQuery must then report an
		// update, and a second run must report that none is needed.
		assertTrue(Acp6Service.updateEncryptCert(pinCert, "01") == 1);
		assertTrue(main(Demo4_10_PkQuery.class).contains("应答解析：\n成功更新证书。\n"));
		assertTrue(main(Demo4_10_PkQuery.class).contains("应答解析：\n成功处理。证书不用更新。\n"));
	}

	@Test
	void checkResultReportsNoAnswerAndABadSignature() throws Exception {
		// A null answer leaves nothing listening, which gives a post failure. A signature that
		// does not verify stops at the second check.
		Fixture.withGatewayAnswering(null, () -> assertTrue(main(Demo4_6_Auth_Qr.class).contains("应答解析：\npost失败")));
		Fixture.withGatewayAnswering(Fixture.map("returnCode", "RT1000", "signature", "AAAA"),
				() -> assertTrue(main(Demo4_6_Auth_Qr.class).contains("应答解析：\n验签失败")));
	}
}
