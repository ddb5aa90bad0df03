/*
 * Sends a card-present authorization ("acp.trade.auth", scene "01") built from a test card fixed
 * in the code. setRequest fills the inherited accessId, nonceStr and reqBizContentMap with order
 * data from the user arguments, plus hardcoded terminal, card and extension blocks. Account
 * number, expiry and track data are JSON-encoded and encrypted, then wrapped with the IC chip data
 * into a cardInfo JSON that is Base64-encoded. The PIN is encrypted separately, with the account
 * number passed alongside it. Any checked response yields "成功", and main runs one authorization
 * with a generated order ID and time.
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
 * 刷卡支付
 *
 */
public class Demo4_6_Auth_Card extends GmAcp6DemoBase{

    public Demo4_6_Auth_Card() {
        super("acp.trade.auth", SDKConfig.getConfig().getTransUrl());
    }

    public static String getFaq() {
        return "交易失败。详情请咨询95516[2020010]：请使用自己的商户号和终端号并尝试重新签到获取pin和磁道密钥\n";
    }

    /**
     * Returns an HTML fragment that names Demo4_1_UnifiedPay_Card by its simple class name, so
     * renaming that class changes the text automatically.
     */
    public static String getAddnInfo() {
        return "<hr>\n" +
                "* 此demo使用的交易卡写死在代码里了，请查看" + Demo4_1_UnifiedPay_Card.class.getSimpleName() + "代码。<br>\n" +
                "<div class='text-danger'>* 此demo调用前请先做终端管理-终端签到</div>\n";
    }

    /** 需要哪些参数 */
    public static String neededParams(){
        // Uses the shared financial parameter definitions unchanged. setRequest reads merId,
        // orderId, txnTime and txnAmt from the resulting input.
        List<Map<String, String>> paramDef = getNeededParamsFinancial();
        return JSONObject.wrap(paramDef).toString();
    }

    //------------------------------------------------------------
    /** 组装请求报文和一些判断、处理 */
    @Override
    protected void setRequest(Map<String, String> userArgs) {
        String merId = userArgs.get("merId");
        String orderId = userArgs.get("orderId");
        String txnTime = userArgs.get("txnTime");
        String txnAmt = userArgs.get("txnAmt");

        accessId = merId;//填写自己的商户号，不要填777290058110097
        nonceStr = DemoUtil.getRandomString();//传输防重放随机字符串

        Map<String, Object> biz = new HashMap<String, Object>();
        // scene "01" and channelType "03" set this card variant apart from the QR ("02") and face
        // ("03") ones. Currency 156 is the same in all three authorization demos.
        biz.put("scene", "01");
        biz.put("currencyCode", "156");
        biz.put("accessType", "0");//0:直接连接商户入网ID进行交易；1:平台方/服务商通过获取特约商户的AccessToken操作特约商户的情况。
        biz.put("merId", merId);
        biz.put("orderId", orderId);
        biz.put("txnTime", txnTime);
        biz.put("txnAmt", txnAmt);
        biz.put("channelType", "03");

        biz.put("reqReserved", "test reqReserved......");
        biz.put("termId", "00000001");
        biz.put("operId", "商户操作员编号");
        biz.put("opShopId", "店面编号");

        /******************** termInfo 终端信息域 begin ********************/
        Map<String, Object> termInfoMap = new HashMap<String, Object>();
        // This terminal-info block is identical across the three authorization demos and is sent
        // as a nested map, not as a string.
        termInfoMap.put("longitude", "121.483527");
        termInfoMap.put("latitude", "-03.561345");
        termInfoMap.put("networkLicense", "P3100");
        termInfoMap.put("termDeviceType", "01");
        termInfoMap.put("serialNum", "123456789");
        termInfoMap.put("mnc", "00");
        termInfoMap.put("lac1", "9F9F");
        termInfoMap.put("cid1", "8A8A");
        termInfoMap.put("sig1", "7B7B");
        termInfoMap.put("lac2", "6C6C");
        termInfoMap.put("sig2", "5D5D");
        biz.put("termInfo", termInfoMap);
        /******************** termInfo 终端信息域 end ********************/

        /******************** cardInfo 卡信息域 begin ********************/
        String accNo = "6225000000000253";
        String pin = "123456";
        String expired = "3010";
        String icCardSeqNumber = "002";
        // Starts as null so the variable is definitely assigned before the try. If the hex literal
        // had an odd length or a non-hex character, the DecoderException would surface as an
        // unchecked RuntimeException and no request would be built.
        byte[] iCCardData = null;
        try {
            iCCardData = Hex.decodeHex("9F2608CE72DF690FBD47FA9F2701809F101307000103A02800010A01000000100066C817619F3704771B7AF79F360200179505088004E0009A031505259C01009F02060000000001005F2A02015682027C009F1A0201569F03060000000000009F3303E0F9C89F34034203009F3501229F1E0838323033363639388408A0000003330101019F090201409F4104000000069F63103030303130303030FF00000000000000".toCharArray());
        } catch (DecoderException e) {
            throw new RuntimeException(e);
        }
        String track2Data = "6225000000000253=301022000000";
        String track3Data = "6225000000000253=301022000000";

        Map<String, Object> cardInfoMap = new HashMap<String, Object>();
        Map<String, Object> encryptedDataMap = new HashMap<String, Object>();
        // Only the account number, expiry and both track strings go into the encrypted part. The
        // PIN and the IC data stay outside it.
        encryptedDataMap.put("accNo", accNo);
        encryptedDataMap.put("expired", expired);
        encryptedDataMap.put("track2Data", track2Data);
        encryptedDataMap.put("track3Data", track3Data);

        String encryptedData = JSONObject.wrap(encryptedDataMap).toString();
        // The JSON text is encrypted as a whole using UTF-8, and the result replaces the plain
        // string, so cardInfo does not carry the account number in plain text.
        encryptedData = Acp6Service.encryptData(encryptedData, "utf-8");

        cardInfoMap.put("encryptedData", encryptedData);
        cardInfoMap.put("icCardCondiCode", "1");
        // The decoded chip bytes are sent as Base64 text, not as the hex they were written in.
        cardInfoMap.put("icCardData", Base64.encodeBase64String(iCCardData));
        cardInfoMap.put("icCardSeqNumber", icCardSeqNumber);
        cardInfoMap.put("posEntryModeCode", "05");
        cardInfoMap.put("termEntryCap", "6");

        // cardInfo is the one block sent as a string. Its map is serialized to JSON, turned into
        // UTF-8 bytes and Base64-encoded, while termInfo and upExtendReq stay nested maps.
        biz.put("cardInfo", Base64.encodeBase64String(JSONObject.wrap(cardInfoMap).toString().getBytes(Charset.forName("UTF-8"))));
        /******************** cardInfo 卡信息域 end ********************/

        /******************** upExtendReq 银联扩展域 begin ********************/
        Map<String, Object> upExtendReqMap = new HashMap<String, Object>();

        Map<String, String> riskRateInfoMap = new HashMap<String, String>();
        riskRateInfoMap.put("deviceName", "设备名");
        upExtendReqMap.put("riskRateInfo", riskRateInfoMap);

        upExtendReqMap.put("pinCaptureCode", "12");
        // The PIN is encrypted on its own rather than inside cardInfo, with accNo passed alongside
        // it. Changing the test card therefore means updating accNo here as well as in the
        // encrypted card data.
        upExtendReqMap.put("pin", Acp6Service.encryptPin(accNo, pin, "utf-8"));
        upExtendReqMap.put("encryptCertId", Acp6Service.getEncryptCertId());
        upExtendReqMap.put("pinEncryptCertId", Acp6Service.getPinEncryptCertId());

        biz.put("upExtendReq", upExtendReqMap);
        /******************** upExtendReq 银联扩展域 end ********************/

        reqBizContentMap = biz;
    }

    //------------------------------------------------------------
    /** 处理应答 */
    @Override
    protected String dealWithCheckedResponse() {
        // Any response that reaches this hook is reported as "成功"; no response field is read.
        return "成功";
    }

    //------------------------------------------------------------
    public static void main(String[] args) {
        // Unlike the query and face demos, order ID and time are generated by DemoUtil on each run
        // rather than fixed.
        Demo4_6_Auth_Card demo = new Demo4_6_Auth_Card();
        //给一些demoBiz提供的用户输入参数
        Map<String, String> userArgs = new HashMap<String, String>();
        userArgs.put("merId", "700000000000005");//测试用的商户号700000000000005
        userArgs.put("txnAmt", "1000");//单位为分
        userArgs.put("txnTime", DemoUtil.getTxnTime());//交易开始日期时间
        userArgs.put("orderId", DemoUtil.getOrderId());//测试用的订单号，生产环境请上送有意义的订单号
        demo.testDemo(userArgs);
        //展示测试结果
        System.out.println(demo.getResultStr());
    }
}
