/*
 * Sends a face-payment authorization ("acp.trade.auth", scene "03") that completes an earlier
 * identification trade. The caller supplies the token and pin ciphertext returned by that trade.
 * setRequest sends the token as authCode and the pin unchanged inside upExtendReq, together with
 * fixed operator, terminal and extension data. neededParams lists six inputs with their form
 * attributes. Any checked response becomes "成功", and main runs one call with fixed sample values.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人脸支付
 *
 */
public class Demo4_6_Auth_Face extends GmAcp6DemoBase{

    public Demo4_6_Auth_Face() {
        super("acp.trade.auth", SDKConfig.getConfig().getTransUrl());
    }

    public static String getFaq() {
        return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
    }

    /** 需要哪些参数 */
    public static String neededParams() {
        // Only the merchant-ID definition is shared. The other five are built here, each as a map
        // keyed by label, pattern, title, placeholder, required, value and name.
        List<Map<String, String>> paramDef = new LinkedList<Map<String, String>>();
        paramDef.add(getNeededParamConfMerId());
        HashMap<String, String> def = new HashMap<String, String>();
        def.put("label", "商户订单号");
        // Order IDs must be 8 to 40 letters or digits. For example, "20210428093502000000" (20
        // digits) passes.
        def.put("pattern", "[0-9a-zA-Z]{8,40}");
        def.put("title", "商户订单号，填写识别交易的订单号");
        def.put("placeholder", "商户订单号，填写识别交易的订单号");
        def.put("required", "required");
        def.put("value", "");
        def.put("name", "orderId");
        paramDef.add(def);
        // def is pointed at a new map before each entry. Reusing the old map would make the list
        // hold the same object several times, all showing the last values.
        def = new HashMap<String, String>();
        def.put("label", "订单发送时间");
        def.put("pattern", "[0-9]+");
        def.put("title", "订单发送时间，填写识别交易的发送时间");
        def.put("placeholder", "订单发送时间，填写识别交易的发送时间");
        def.put("required", "required");
        def.put("value", "");
        def.put("name", "txnTime");
        paramDef.add(def);
        def = new HashMap<String, String>();
        def.put("label", "交易金额");
        def.put("pattern", "[0-9]+");
        def.put("title", "金额需小于等于识别");
        def.put("placeholder", "金额需小于等于识别");
        def.put("required", "required");
        // The amount field is pre-filled with 1000, while the other fields start empty.
        def.put("value", "1000");
        def.put("name", "txnAmt");
        paramDef.add(def);
        // Unlike the three fields before them, token and pin carry no "required" entry, and pin
        // has no pattern either.
        def = new HashMap<String, String>();
        def.put("label", "token");
        def.put("pattern", "[0-9]+");
        def.put("title", "请填写识别交易返回的刷脸付口令idenRslt.token");
        def.put("placeholder", "请填写识别交易返回的刷脸付口令idenRslt.token");
        def.put("value", "");
        def.put("name", "token");
        paramDef.add(def);
        def = new HashMap<String, String>();
        def.put("label", "pin");
        def.put("title", "请填写识别交易返回的刷脸付口令idenRslt.pin密文原文");
        def.put("placeholder", "请填写识别交易返回的刷脸付口令idenRslt.pin密文原文");
        def.put("value", "");
        def.put("name", "pin");
        paramDef.add(def);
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
        String token = userArgs.get("token");
        String pin = userArgs.get("pin");

        accessId = merId;//填写自己的商户号，不要填777290058110097
        nonceStr = DemoUtil.getRandomString();//传输防重放随机字符串

        Map<String, Object> biz = new HashMap<String, Object>();
        biz.put("scene", "03");
        biz.put("currencyCode", "156");
        biz.put("accessType", "0");//0:直接连接商户入网ID进行交易；1:平台方/服务商通过获取特约商户的AccessToken操作特约商户的情况。
        biz.put("merId", merId);
        biz.put("orderId", orderId);
        biz.put("txnTime", txnTime);
        biz.put("txnAmt", txnAmt);
        // scene "03" with channelType "11" marks this as the face variant. The QR demo uses the
        // same channel type with scene "02".
        biz.put("channelType", "11");

        biz.put("reqReserved", "test reqReserved......");
        biz.put("termId", "00000001");
        // The second put under reqReserved replaces the first, so "透传信息" is the value sent.
        biz.put("reqReserved", "透传信息");
        biz.put("operId", "商户操作员编号");
        biz.put("opShopId", "店面编号");

        /******************** upExtendReq 银联扩展域 begin ********************/
        Map<String, Object> upExtendReqMap = new HashMap<String, Object>();
        Map<String, String> riskRateInfoMap = new HashMap<String, String>();
        riskRateInfoMap.put("deviceName", "设备名");
        upExtendReqMap.put("riskRateInfo", riskRateInfoMap);
        // Both certificate IDs are sent, but nothing is encrypted here, because the pin arrives as
        // ciphertext from the identification trade.
        upExtendReqMap.put("encryptCertId", Acp6Service.getEncryptCertId());
        upExtendReqMap.put("pinEncryptCertId", Acp6Service.getPinEncryptCertId());
        biz.put("upExtendReq", upExtendReqMap);
        /******************** upExtendReq 银联扩展域 end ********************/

        biz.put("authCode", token);
        // upExtendReqMap was already put into biz by reference, so adding pin afterwards still
        // places it in biz's upExtendReq entry.
        upExtendReqMap.put("pin", pin);

        /******************** termInfo 终端信息域 begin ********************/
        Map<String, Object> termInfoMap = new HashMap<String, Object>();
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

        biz.put("merTransIndex", "可以填自己的订单号");

        reqBizContentMap = biz;
    }

    //------------------------------------------------------------
    /** 处理应答 */
    @Override
    protected String dealWithCheckedResponse() {
        // Reports "成功" for any response that reaches this hook, without reading its fields.
        return "成功";
    }

    //------------------------------------------------------------
    public static void main(String[] args) {
        Demo4_6_Auth_Face demo = new Demo4_6_Auth_Face();
        //给一些demoBiz提供的用户输入参数
        Map<String, String> userArgs = new HashMap<String, String>();
        // All inputs are fixed values. Per the field titles, orderId, txnTime, token and pin
        // belong to one identification trade, and txnAmt may not exceed that trade's amount.
        userArgs.put("merId", "700000000000005");
        userArgs.put("termId", "00000001");
        userArgs.put("txnAmt", "62");//单位为分
        userArgs.put("txnTime", "20210428093502");
        userArgs.put("orderId", "20210428093502000000");
        userArgs.put("token", "6235245000020261278");//刷脸付口令
        userArgs.put("pin", "nPsYhaYXNIJxetNnrc8pu45Jmk0p+TcOGBXAd3BKJEbX85a9foqQFrws69R00J4qNt6JEYkatHIncFETiGToTJAiRH1xZp1dTVOfpEimn7G9fpUPY5SCY2UUr0vbc0Vyj8wHH4uNYAHjRFJc04qL01eIQvodpvYGWe2h708PLY4PrSxADZA5aQl5gSOoqLL+zwM+aTIOLYhhFzeDvh4UEjq4PvLGfnRlZQl877UPpCoGPYSD9MFcpSIsh4mjeT2XhPAbloHzat5pempvAp/fZjIQ6gY3zH3s/gGIu8ymbH+LHHeQ/E7zCGfGygm9PzmVfbcJz8ztaFOtuDMb6yGsLQ==");//刷脸付口令隐私信息密文
        demo.testDemo(userArgs);
        //展示测试结果
        System.out.println(demo.getResultStr());
    }
}
