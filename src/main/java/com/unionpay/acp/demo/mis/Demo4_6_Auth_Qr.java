/*
 * Sends an authorization ("acp.trade.auth", scene "02") for a code that the merchant scans from
 * the customer. setRequest sends the entered code as authCode, with the order data, fixed operator
 * and terminal fields, and an extension block that carries risk info and the encryption
 * certificate ID. neededParams extends the shared financial inputs with one required numeric code
 * field. Any checked response becomes "成功". main runs one call with a generated order ID and time
 * and a fixed code.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.Acp6Service;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二维码消费
 * 商户扫顾客的一维或二维码完成支付
 *
 */
public class Demo4_6_Auth_Qr extends GmAcp6DemoBase{
    public Demo4_6_Auth_Qr() {
        super("acp.trade.auth", SDKConfig.getConfig().getTransUrl());
    }
    public static String getFaq() {
        return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
    }
    /** 需要哪些参数 */
    public static String neededParams() {
        // The shared financial definitions come first and the code field is appended last, so it
        // appears after them in the JSON array.
        List<Map<String, String>> paramDef = getNeededParamsFinancial();

        HashMap<String, String> def = new HashMap<String, String>();
        def.put("label", "条码");
        // The code must be digits only, so an empty or alphanumeric code fails this pattern.
        def.put("pattern", "[0-9]+");
        def.put("title", "默认终端号仅作为联调测试使用，正式上线还请使用正式申请的终端号");
        def.put("placeholder", "请填写扫到的码，测试时可从开放平台获取码。正式使用时请从pos机扫真实商户的码获取。");
        def.put("required", "required");//如果它是必须的
        def.put("value", "");
        def.put("name", "authCode");
        paramDef.add(def);

        return JSONObject.wrap(paramDef).toString();
    }

    //------------------------------------------------------------

    /** 组装请求报文和一些判断、处理 */
    @Override
    protected void setRequest(Map<String, String> userArgs) {
        String merId = userArgs.get("merId");
        String authCode = userArgs.get("authCode");
        String orderId = userArgs.get("orderId");
        String txnTime = userArgs.get("txnTime");
        String txnAmt = userArgs.get("txnAmt");

        accessId = merId;//填写自己的商户号，不要填777290058110097
        nonceStr = DemoUtil.getRandomString();//传输防重放随机字符串

        Map<String, Object> biz = new HashMap<String, Object>();
        // scene "02" with channelType "11" marks this code-scan variant. The face demo shares the
        // channel type but uses scene "03".
        biz.put("scene", "02");
        biz.put("currencyCode", "156");
        biz.put("accessType", "0");//0:直接连接商户入网ID进行交易；1:平台方/服务商通过获取特约商户的AccessToken操作特约商户的情况。
        biz.put("merId", merId);
        biz.put("orderId", orderId);
        biz.put("txnTime", txnTime);
        biz.put("txnAmt", txnAmt);
        biz.put("channelType", "11");

        biz.put("reqReserved", "test reqReserved......");
        biz.put("termId", "00000001");

        biz.put("authCode", authCode);//微信，支付宝等付款码

        biz.put("operId", "商户操作员编号");
        biz.put("opShopId", "店面编号");

        /******************** upExtendReq 银联扩展域 begin ********************/
        Map<String, Object> upExtendReqMap = new HashMap<String, Object>();
        Map<String, String> riskRateInfoMap = new HashMap<String, String>();
        riskRateInfoMap.put("deviceName", "设备名");
        upExtendReqMap.put("riskRateInfo", riskRateInfoMap);
        // Only encryptCertId is sent. No PIN is involved, so unlike the card and face demos there
        // is no pinEncryptCertId.
        upExtendReqMap.put("encryptCertId", Acp6Service.getEncryptCertId());
        biz.put("upExtendReq", upExtendReqMap);
        /******************** upExtendReq 银联扩展域 end ********************/

        /******************** termInfo 终端信息域 begin ********************/
        Map<String, Object> termInfoMap = new HashMap<String, Object>();
        // The terminal data matches the card and face demos and is sent as a nested map.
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

        reqBizContentMap = biz;
    }

    //------------------------------------------------------------
    /** 处理应答 */
    @Override
    protected String dealWithCheckedResponse() {
        // Returns "成功" for any response that reaches this hook; the response content is not
        // inspected.
        return "成功";
    }

    //------------------------------------------------------------
    public static void main(String[] args) {
        Demo4_6_Auth_Qr demo = new Demo4_6_Auth_Qr();
        //给一些demoBiz提供的用户输入参数
        Map<String, String> userArgs = new HashMap<String, String>();
        // Order ID and time come from DemoUtil on each run, while the code is a fixed sample digit
        // string that satisfies the [0-9]+ pattern.
        userArgs.put("merId", "700000000000005");
        userArgs.put("txnAmt", "1000");//单位为分
        userArgs.put("txnTime", DemoUtil.getTxnTime());
        userArgs.put("orderId", DemoUtil.getOrderId());
        userArgs.put("authCode", "6222815700111018720");//微信，支付宝等付款码
        demo.testDemo(userArgs);
        //展示测试结果
        System.out.println(demo.getResultStr());
    }
}
