/*
 * Builds and reads a trade-query call. The constructor binds the method name "acp.trade.query" to
 * the configured transaction URL. setRequest copies merId, orderId and txnTime from the user
 * arguments into the inherited accessId, nonceStr and reqBizContentMap fields.
 * dealWithCheckedResponse joins whichever status fields came back in rspBizContentMap into one
 * comma-separated line. neededParams describes the three inputs as JSON, and main runs the query
 * with fixed sample values.
 */
package com.unionpay.acp.demo.mis;

import com.unionpay.acp.demo.GmAcp6DemoBase;
import com.unionpay.acp.demo.DemoUtil;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易查询
 *
 */
public class Demo4_5_TransQuery extends GmAcp6DemoBase{
    public Demo4_5_TransQuery() {
        super("acp.trade.query", SDKConfig.getConfig().getTransUrl());
    }
    public static String getFaq() {
        return "测试的人不多，木有足量样本/(ㄒoㄒ)/~~";
    }
    /** 需要哪些参数 */
    public static String neededParams() {
        // Builds three field definitions, for merchant ID, order ID and transaction time, and
        // serializes them as a JSON array in that order.
        List<Map<String, String>> paramDef = new LinkedList<Map<String, String>>();
        paramDef.add(getNeededParamConfMerId());
        paramDef.add(getNeededParamConfOrderIdForQuery());
        paramDef.add(getNeededParamConfTxnTimeForQuery());
        return JSONObject.wrap(paramDef).toString();
    }

    //------------------------------------------------------------
    /** 组装请求报文和一些判断、处理 */
    @Override
    protected void setRequest(Map<String, String> userArgs) {
        String merId = userArgs.get("merId");
        String orderId = userArgs.get("orderId");
        String txnTime = userArgs.get("txnTime");

        // The merchant ID also serves as the access ID, and a new random nonce is drawn on each
        // call.
        accessId = merId;//填写自己的商户号，不要填777290058110097
        nonceStr = DemoUtil.getRandomString();//传输防重放随机字符串

        // Only these four business fields are sent. orderId and txnTime identify the earlier trade
        // and are passed through unchecked, so a missing key puts null into the map.
        Map<String, Object> biz = new HashMap<String, Object>();
        biz.put("accessType", "0");//0:直接连接商户入网ID进行交易；1:平台方/服务商通过获取特约商户的AccessToken操作特约商户的情况。
        biz.put("merId", merId);
        biz.put("orderId", orderId);
        biz.put("txnTime", txnTime);

        reqBizContentMap = biz;
    }

    //------------------------------------------------------------
    /** 处理应答 */
    @Override
    protected String dealWithCheckedResponse() {
        //从应答里面获取需要的信息
        String transferStatus = (String) rspBizContentMap.get("transferStatus");
        // Each status is cast to String, so a non-string value in the response would throw
        // ClassCastException. Absent keys give null and are skipped below.
        String billStatus = (String) rspBizContentMap.get("billStatus");
        String entryStatus = (String) rspBizContentMap.get("entryStatus");
        String transStatus = (String) rspBizContentMap.get("transStatus");
        //拼交易结果输出界面
        StringBuffer buf = new StringBuffer();
        // Output order is transStatus, transferStatus, billStatus, entryStatus, whatever the read
        // order was. For example, transStatus "00" and billStatus "01" build "transStatus=00,
        // billStatus=01, ".
        if (transStatus != null) {
            buf.append("transStatus=" + transStatus + ", ");
        }
        if (transferStatus != null) {
            buf.append("transferStatus=" + transferStatus + ", ");
        }
        if (billStatus != null) {
            buf.append("billStatus=" + billStatus + ", ");
        }
        if (entryStatus != null) {
            buf.append("entryStatus=" + entryStatus + ", ");
        }
        //去掉末尾的", "
        if (buf.length() >= 2) {
            // Strips the trailing ", ", so the example becomes "transStatus=00, billStatus=01".
            // When no status was present the buffer is empty, the check is skipped and an empty
            // string is returned.
            buf.delete(buf.length() - 2, buf.length());
        }
        return buf.toString();
    }

    //------------------------------------------------------------
    public static void main(String[] args) {
        Demo4_5_TransQuery demo = new Demo4_5_TransQuery();
        //给一些demoBiz提供的用户输入参数
        Map<String, String> userArgs = new HashMap<String, String>();
        userArgs.put("merId", "777290058110048");
        userArgs.put("orderId", "20200324170120922");
        userArgs.put("txnTime", "20200324170120");
        demo.testDemo(userArgs);
        //展示测试结果
        System.out.println(demo.getResultStr());
    }
}
