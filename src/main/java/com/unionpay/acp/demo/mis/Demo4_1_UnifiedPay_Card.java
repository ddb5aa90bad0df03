/*
 * Builds a card consumption request (bizMethod acp.trade.pay) for the entered amount, using fixed
 * test card data. bizContent carries plain order fields, a termInfo map, a cardInfo string and an
 * upExtendReq map with the encrypted PIN and cert ids. cardInfo is Base64 of JSON whose
 * encryptedData is itself the encrypted JSON of the card fields. The base class then signs, posts
 * and checks the request, and any response that passes yields a fixed success text.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

/**
 * @ClassName: Demo4_1_UnifiedPay_Card
 * @Description: 统一支付-消费（使用银行卡作为支付方式）
 */
public class Demo4_1_UnifiedPay_Card extends GmAcp6DemoBase {
	public Demo4_1_UnifiedPay_Card() {
		super("acp.trade.pay", SDKConfig.getConfig().getTransUrl());
	}

	public static String getFaq() {
		return "交易失败。详情请咨询95516[2020010]：请使用自己的商户号和终端号并尝试重新签到获取pin和磁道密钥\n";
	}

	public static String getAddnInfo() {
		return "<hr>\n* 此demo使用的交易卡写死在代码里了，请查看" + Demo4_1_UnifiedPay_Card.class.getSimpleName() + "代码。<br>\n"
				+ "<div class='text-danger'>* 此demo调用前请先做终端管理-终端签到</div>\n";
	}

	/**
	 * Financial field set: merId, termId, orderId, txnTime, then txnAmt.
	 */
	public static String neededParams() {
		List<Map<String, String>> paramDef = getNeededParamsFinancial();
		return JSONObject.wrap(paramDef).toString();
	}

	@Override
	protected void setRequest(Map<String, String> params) {
		String merId = params.get("merId");
		String orderId = params.get("orderId");
		String txnTime = params.get("txnTime");
		// txnAmt is forwarded as the form string without conversion.
		String txnAmt = params.get("txnAmt");

		this.accessId = merId;
		this.nonceStr = DemoUtil.getRandomString();
		Map<String, Object> biz = new HashMap<>();
		biz.put("scene", "01");
		biz.put("currencyCode", "156"); // 人民币
		biz.put("accessType", "0");
		biz.put("merId", merId);
		biz.put("orderId", orderId);
		biz.put("txnTime", txnTime);
		biz.put("txnAmt", txnAmt);
		biz.put("channelType", "03");// 支付渠道
		biz.put("reqReserved", "test reqReserved......");// 自定义保留字段
		biz.put("termId", "00000001");// 终端号
		biz.put("operId", "商户操作员编号");// 商户端操作员编号
		biz.put("opShopId", "店面编号");// 商户端店面编号

		// 位置信息
		Map<String, Object> termInfoMap = new HashMap<>();

		termInfoMap.put("longitude", "121.483527");// 经度
		termInfoMap.put("latitude", "-03.561345");// 纬度
		termInfoMap.put("networkLicense", "P3100");// 网络牌照
		termInfoMap.put("termDeviceType", "01");// 终端设备类型
		termInfoMap.put("serialNum", "123456789");// 设备唯一号
		termInfoMap.put("mnc", "00");// 基站信息
		termInfoMap.put("lac1", "9F9F");
		termInfoMap.put("cid1", "8A8A");
		termInfoMap.put("sig1", "7B7B");
		termInfoMap.put("lac2", "6C6C");
		termInfoMap.put("sig2", "5D5D");
		// termInfo is put in as a map, so it becomes a nested JSON object in bizContent.
		biz.put("termInfo", termInfoMap);// 位置信息

		String accNo = "6225000000000253"; // 卡号（测试用）
		String pin = "123456"; // 密码
		String expired = "3010"; // 卡有效期
		String icCardSeqNumber = "002"; // IC卡序列号
		byte[] iCCardData;
		try {
			// The hex is decoded to bytes here and Base64-encoded into icCardData below.
			iCCardData = Hex.decodeHex(
					("9F2608CE72DF690FBD47FA9F2701809F101307000103A02800010A01000000100066C817619F3704771B7AF79F36020017"
							+ "9505088004E0009A031505259C01009F02060000000001005F2A02015682027C009F1A0201569F0306000000000000"
							+ "9F3303E0F9C89F34034203009F3501229F1E0838323033363639388408A0000003330101019F090201409F41040000"
							+ "00069F63103030303130303030FF00000000000000").toCharArray()); // IC卡数据
		} catch (DecoderException e1) {
			// A malformed hex string makes request building fail with an unchecked exception.
			throw new RuntimeException(e1);
		}
		String track2Data = "6225000000000253=301022000000"; // 二磁道数据(等于卡号加等号加有效期加服务码)
		String track3Data = "6225000000000253=301022000000"; // 三磁道数据
		// 卡信息
		Map<String, Object> cardInfoMap = new HashMap<>();
		// The card fields are gathered into one JSON string, and only the encryptData output of
		// that string goes into cardInfo.
		Map<String, Object> encryptedData = new HashMap<>();
		encryptedData.put("accNo", accNo);
		encryptedData.put("expired", expired);
		encryptedData.put("track2Data", track2Data);
		encryptedData.put("track3Data", track3Data);
		cardInfoMap.put("encryptedData", Acp6Service.encryptData(JSONObject.wrap(encryptedData).toString(), "utf-8"));
		cardInfoMap.put("icCardCondiCode", "1");// IC卡条件代码
		cardInfoMap.put("icCardData", Base64.encodeBase64String(iCCardData));// IC卡数据
		cardInfoMap.put("icCardSeqNumber", icCardSeqNumber);
		cardInfoMap.put("posEntryModeCode", "05");// POS 输入方式
		cardInfoMap.put("termEntryCap", "6");

		// Unlike termInfo, cardInfo is sent as a Base64 string of its UTF-8 JSON rather than as a
		// nested object.
		biz.put("cardInfo", Base64.encodeBase64String(JSONObject.wrap(cardInfoMap).toString()
				.getBytes(Charset.forName("UTF-8"))));

		Map<String, Object> upExtendReq = new HashMap<>();
		Map<String, String> riskRateInfo = new HashMap<>();
		riskRateInfo.put("deviceName", "设备名");
		upExtendReq.put("riskRateInfo", riskRateInfo);// 可以有很多设备信息
		upExtendReq.put("pinCaptureCode", "12");
		// encryptPin takes accNo along with the PIN; encryptCertId and pinEncryptCertId are sent
		// next to the result.
		upExtendReq.put("pin", Acp6Service.encryptPin(accNo, pin, "utf-8"));
		upExtendReq.put("encryptCertId", Acp6Service.getEncryptCertId());
		upExtendReq.put("pinEncryptCertId", Acp6Service.getPinEncryptCertId());
		biz.put("upExtendReq", upExtendReq);
		this.reqBizContentMap = biz;
	}

	/**
	 * Any response that passes checkResult is reported with this fixed text.
	 */
	@Override
	protected String dealWithCheckedResponse() {
		return "成功";
	}

	/**
	 * Sends one 1000 payment with a generated order id and time and prints the result.
	 */
	public static void main(String[] args) {
		Demo4_1_UnifiedPay_Card demo = new Demo4_1_UnifiedPay_Card();
		Map<String, String> params = new HashMap<>();
		params.put("merId", "700000000000005");
		params.put("txnAmt", "1000"); // 10元
		params.put("txnTime", DemoUtil.getTxnTime());
		params.put("orderId", DemoUtil.getOrderId());
		demo.testDemo(params);
		System.out.println(demo.getResultStr());
	}
}
