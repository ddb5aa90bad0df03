/*
 * Stand-in for the payment gateway (stubs/, see README): a small HTTP server on this machine at the
 * addresses in acp_sdk.properties. It checks each request's signature against the merchant's dev
 * keys, answers signed with the gateway's dev keys, remembers accepted transactions in memory for
 * queries and settlement files, and posts the answer to the request's backUrl as the back
 * notification.
 */
package stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.acp.sdk.CertUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class Gateway {

	// 应答带回的请求域
	private static final List<String> ECHO = Arrays.asList("version", "encoding", "signMethod", "txnType", "txnSubType",
			"bizType", "accessType", "merId", "orderId", "txnTime", "txnAmt", "currencyCode", "reqReserved", "reserved",
			"accNo", "origQryId");
	// 动账的交易类型：应答带清算域
	private static final List<String> MONEY = Arrays.asList("01", "04", "11", "31");
	// 对账文件各列之间的分隔位置
	private static final int[] BREAKS = { 3, 15, 27, 34, 45, 65, 78, 83, 86, 108, 111, 144, 147, 154, 165, 179, 193,
			198, 214, 217, 220, 227, 230, 235, 268, 270, 292, 308, 310, 326, 359, 373, 387, 396, 429, 443, 457, 470, 473,
			475, 508 };

	private final List<Map<String, String>> transactions = new ArrayList<Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	/** 在配置的地址上启动 */
	public static Gateway start() throws IOException {
		SDKConfig config = SDKConfig.getConfig();
		URL trans = new URL(config.getTransUrl());
		Gateway gateway = new Gateway();
		gateway.server = HttpServer.create(new InetSocketAddress(trans.getHost(), trans.getPort()), 0);
		for (String url : new String[] { config.getFrontRequestUrl(), config.getBackRequestUrl(),
				config.getSingleQueryUrl(), config.getFileTransUrl(), config.getAppRequestUrl(), config.getTransUrl() }) {
			gateway.server.createContext(new URL(url).getPath(), gateway::handle);
		}
		gateway.server.setExecutor(Executors.newCachedThreadPool());
		gateway.server.start();
		return gateway;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("gateway stand-in listening at " + SDKConfig.getConfig().getTransUrl().replaceAll("/[^/]*$", "/"));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			String encoding = contentType.contains("charset=") ? contentType.replaceAll(".*charset=", "") : "UTF-8";
			Map<String, String> req = SDKUtil.formDecode(
					new String(exchange.getRequestBody().readAllBytes(), Charset.forName(encoding)), encoding);
			Map<String, String> rsp = "6.0.0".equals(req.get("version")) ? answer6(req, encoding) : answer5(req, encoding);
			if (req.get("backUrl") != null && "00".equals(rsp.get("respCode"))) {
				notify(req.get("backUrl"), rsp, encoding);
			}
			byte[] body = SDKUtil.formEncode(rsp, encoding).getBytes(Charset.forName(encoding));
			exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=" + encoding);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** 5.x报文：按txnType查询、下载对账文件或受理交易 */
	private Map<String, String> answer5(Map<String, String> req, String encoding) throws Exception {
		Map<String, String> rsp = new HashMap<String, String>();
		for (String key : ECHO) {
			if (req.containsKey(key)) {
				rsp.put(key, req.get(key));
			}
		}
		if (!CertUtil.verify(SDKConfig.getConfig().getProperty("acpsdk.signCert.cert"), req, encoding)) {
			result(rsp, "11", "VerifySignatureFailed");
		} else if ("00".equals(req.get("txnType"))) {
			Map<String, String> t = find(req.get("merId"), req.get("orderId"), req.get("txnTime"), req.get("queryId"));
			if (t == null) {
				result(rsp, "34", "NoSuchTransaction");
			} else {
				result(rsp, "00", "Success!");
				rsp.put("queryId", t.get("queryId"));
				rsp.put("origRespCode", t.get("respCode"));
				rsp.put("origRespMsg", t.get("respMsg"));
			}
		} else if ("76".equals(req.get("txnType"))) {
			result(rsp, "00", "Success!");
			settlementFile(rsp, req.get("merId"), req.get("settleDate"));
		} else {
			result(rsp, "00", "Success!");
			remember(rsp, req.get("txnType"));
			if ("79".equals(req.get("txnType"))) {
				rsp.put("tokenPayData", "{token=" + digits(19) + "&trId=" + digits(11) + "&tokenBegin=" + time(0)
						+ "&tokenEnd=" + time(1) + "}");
			}
		}
		String gatewayCert = SDKConfig.getConfig().getProperty("acpsdk.validateCert");
		rsp.put("certId", CertUtil.certId(gatewayCert));
		rsp.put("signature", CertUtil.sign(CertUtil.privateKey("gateway/gateway_sign.key"), CertUtil.RSA_SIGN, rsp, encoding));
		return rsp;
	}

	/** 6.0.0报文：按bizMethod处理，结果放在bizContent里 */
	private Map<String, String> answer6(Map<String, String> req, String encoding) throws Exception {
		Map<String, String> rsp = new TreeMap<String, String>();
		for (String key : new String[] { "version", "encoding", "signMethod", "bizMethod", "accessId", "nonceStr" }) {
			rsp.put(key, req.get(key));
		}
		JSONObject biz = new JSONObject(req.getOrDefault("bizContent", "{}"));
		Map<String, String> out = new HashMap<String, String>();
		if (!CertUtil.verify(CertUtil.publicKey("certs/merchant_sm2.pub"), CertUtil.SM2_SIGN, req, encoding)) {
			rsp.put("returnCode", "RT9001");
			rsp.put("returnMsg", "VerifySignatureFailed");
		} else if ("acp.trade.query".equals(req.get("bizMethod"))) {
			Map<String, String> t = find(biz.optString("merId"), biz.optString("orderId"), biz.optString("txnTime"), null);
			if (t == null) {
				rsp.put("returnCode", "RT2001");
				rsp.put("returnMsg", "NoSuchTransaction");
				result(out, "34", "NoSuchTransaction");
			} else {
				rsp.put("returnCode", "RT1000");
				rsp.put("returnMsg", "Success");
				result(out, "00", "Success");
				out.put("queryId", t.get("queryId"));
				out.put("transStatus", t.get("respCode"));
			}
		} else {
			rsp.put("returnCode", "RT1000");
			rsp.put("returnMsg", "Success");
			result(out, "00", "Success");
			if ("acp.trade.pk.query".equals(req.get("bizMethod"))) {
				String certType = biz.optString("certType");
				out.put("certType", certType);
				out.put("encryptPubKeyCert", new String(CertUtil.pemText(SDKConfig.getConfig()
						.getProperty("02".equals(certType) ? "acpsdk.pinEncryptCert" : "acpsdk.encryptCert")), "US-ASCII"));
			} else {
				for (String key : new String[] { "merId", "orderId", "txnTime", "txnAmt" }) {
					if (biz.has(key)) {
						out.put(key, biz.get(key).toString());
					}
				}
				remember(out, req.get("bizMethod"));
			}
		}
		rsp.put("bizContent", new JSONObject(out).toString());
		rsp.put("signature", CertUtil.sign(CertUtil.privateKey("gateway/gateway_sm2.key"), CertUtil.SM2_SIGN, rsp, encoding));
		return rsp;
	}

	private static void result(Map<String, String> rsp, String respCode, String respMsg) {
		rsp.put("respCode", respCode);
		rsp.put("respMsg", respMsg);
	}

	/** 受理的交易：给出queryId和清算域，记在内存里 */
	private synchronized void remember(Map<String, String> rsp, String type) {
		String now = time(0);
		rsp.put("queryId", now + digits(7));
		if (MONEY.contains(type) && rsp.get("txnAmt") != null) {
			rsp.put("traceNo", digits(6));
			rsp.put("traceTime", now.substring(4));
			rsp.put("settleAmt", rsp.get("txnAmt"));
			rsp.put("settleCurrencyCode", "156");
			rsp.put("settleDate", now.substring(4, 8));
		}
		Map<String, String> t = new HashMap<String, String>(rsp);
		t.put("type", type);
		transactions.add(t);
	}

	/** 有queryId时按queryId找，否则按商户号、订单号和订单发送时间找 */
	private synchronized Map<String, String> find(String merId, String orderId, String txnTime, String queryId) {
		for (Map<String, String> t : transactions) {
			boolean match = queryId != null && !queryId.isEmpty() ? queryId.equals(t.get("queryId"))
					: Objects.equals(merId, t.get("merId")) && Objects.equals(orderId, t.get("orderId"))
							&& Objects.equals(txnTime, t.get("txnTime"));
			if (match) {
				return t;
			}
		}
		return null;
	}

	/** 清算日期的对账文件：每笔动账交易一行定长记录，zip后压缩，Base64 */
	private synchronized void settlementFile(Map<String, String> rsp, String merId, String settleDate) throws IOException {
		StringBuilder file = new StringBuilder();
		for (Map<String, String> t : transactions) {
			if (t.get("settleDate") != null && t.get("settleDate").equals(settleDate) && Objects.equals(merId, t.get("merId"))) {
				char[] line = new char[BREAKS[BREAKS.length - 1] + 1];
				Arrays.fill(line, ' ');
				column(line, 0, t.get("type"));
				column(line, 3, t.get("traceNo"));
				column(line, 4, t.get("traceTime"));
				column(line, 5, t.get("accNo"));
				column(line, 6, String.format("%012d", Long.parseLong(t.get("txnAmt"))));
				column(line, 11, t.get("orderId"));
				column(line, 14, t.get("settleDate"));
				column(line, 24, t.get("queryId"));
				column(line, 27, merId);
				file.append(line).append("\r\n");
			}
		}
		String name = time(0).substring(0, 4) + settleDate + "_" + merId;
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(name));
			out.write(file.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			out.write(zip.toByteArray());
		}
		rsp.put("fileName", name + ".zip");
		rsp.put("fileContent", Base64.getEncoder().encodeToString(deflated.toByteArray()));
	}

	/** 把值左对齐写进第col列，超出列宽的部分截掉 */
	private static void column(char[] line, int col, String value) {
		int start = col == 0 ? 0 : BREAKS[col - 1] + 1;
		if (value != null) {
			value.getChars(0, Math.min(value.length(), BREAKS[col] - start), line, start);
		}
	}

	/** 后台通知：把应答POST到backUrl，送不到就算了；同时打印出引擎接收方法要的上下文 */
	private static void notify(String backUrl, Map<String, String> rsp, String encoding) {
		StringBuilder line = new StringBuilder("notification to " + backUrl + ":");
		for (Map.Entry<String, String> e : new TreeMap<String, String>(rsp).entrySet()) {
			line.append(" '").append(e.getKey().toUpperCase()).append('=').append(e.getValue()).append('\'');
		}
		System.out.println(line.append(" encoding=").append(encoding));
		SDKUtil.submitUrl(rsp, backUrl, encoding);
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** 当前时间加years年，yyyyMMddHHmmss */
	private static String time(int years) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime());
	}
}
