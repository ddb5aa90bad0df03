/*
 * Tests the WAP pay-page signer and the check on its answer. order loads the context with a
 * complete front-channel payment request whose pageUrl points at a temporary folder. UPOPWAPSIGN
 * writes a signed HTML form there and reports its public address. The test replays the form's
 * hidden fields to the front request URL as a browser would and hands the answer to
 * UpopWapResponse. The second case covers the inputs the signer refuses.
 */
package com.unionpay.acp.wap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unionpay.acp.Fixture;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tangdi.engine.context.Etf;

class UpopapiTest {

	@BeforeAll
	static void gateway() throws Exception {
		Fixture.start();
	}

	/**
	 * pageUrl ends with a slash so the page name can be appended directly. accessUrl is the public
	 * base reported back for the same page.
	 */
	static void order(Path pages, String orderId) {
		Fixture.context(Fixture.map("version", "5.0.0", "encoding", "UTF-8", "signMethod", "01", "txnType", "01",
				"txnSubType", "01", "bizType", "000201", "channelType", "08", "frontUrl", SDKConfig.getConfig().getFrontUrl(),
				"backUrl", SDKConfig.getConfig().getBackUrl(), "accessType", "0", "merId", "777290058110048",
				"orderId", orderId, "txnTime", DemoUtil.getTxnTime(), "txnAmt", "100", "currencyCode", "156",
				"pageUrl", pages.toString() + "/", "accessUrl", "http://127.0.0.1:18081/pages/"));
	}

	@Test
	void signedPayPageThenTheAnswerVerifiesUntilAFieldChanges(@TempDir Path pages) throws Exception {
		String orderId = DemoUtil.getOrderId();
		order(pages, orderId);
		assertEquals(0, upopapi.UPOPWAPSIGN());
		// The reported URL is accessUrl + orderId + ".html", matching the file written under
		// pageUrl.
		assertEquals("http://127.0.0.1:18081/pages/" + orderId + ".html", Etf.getChildValue("UPOPWAPPAYURL"));
		String html = Files.readString(pages.resolve(orderId + ".html"));
		assertTrue(html.contains("action=\"" + SDKConfig.getConfig().getFrontRequestUrl() + "\""));
		assertEquals(SDKConfig.getConfig().getFrontRequestUrl(), Etf.getChildValue("requestFrontUrl"));
		// what the browser posts: the page's hidden fields
		Map<String, String> form = new HashMap<String, String>();
		// Takes each hidden input's name and value. This relies on the page writing the attributes
		// in name, id, value order.
		Matcher m = Pattern.compile("name=\"(\\w+)\" id=\"\\w+\" value=\"([^\"]*)\"").matcher(html);
		while (m.find()) {
			// Undoes the page's escaping with &amp; last, so an escaped "&amp;lt;" becomes "&lt;"
			// rather than "<".
			form.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
		}
		// The form must carry the same signature the signer left in the context.
		assertEquals(Etf.getChildValue("signature"), form.get("signature"));
		Map<String, String> answer = SDKUtil.submitUrl(form, SDKConfig.getConfig().getFrontRequestUrl(), "UTF-8");
		assertEquals("00", answer.get("respCode"));
		Fixture.receive(answer);
		assertEquals(0, upopapi.UpopWapResponse());
		Etf.setChildValue("TXNAMT", "1");
		// Changing TXNAMT after receipt makes the check return 1.
		assertEquals(1, upopapi.UpopWapResponse());
	}

	@Test
	void signRefusesEmptyFieldsAndAnOrderIdLeavingPageUrl(@TempDir Path dir) throws Exception {
		Path pages = Files.createDirectory(dir.resolve("pages"));
		// An empty orderId is refused with 1.
		order(pages, "");
		assertEquals(1, upopapi.UPOPWAPSIGN());
		// An orderId that climbs out of pageUrl is refused, and the next assertion checks no page
		// was written beside the folder.
		order(pages, "../outside");
		assertEquals(1, upopapi.UPOPWAPSIGN());
		assertFalse(Files.exists(dir.resolve("outside.html")));
		order(pages, DemoUtil.getOrderId());
		// A required field set to null is refused too.
		Etf.setChildValue("txnAmt", null);
		assertEquals(1, upopapi.UPOPWAPSIGN());
	}
}
