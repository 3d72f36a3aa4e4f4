/*
 * Runs one call against each connector in turn and prints the results: a WeChat access token, then
 * a member WorkGuid and a registration that uses it, then an enterprise account query.
 */
package example;

import com.alibaba.fastjson.JSONObject;
import com.synerel.vop.service.impl.VipVopServiceImpl;
import com.telrilor.api.TelrilorAPI;
import com.telrilor.vo.TelrilorMember;
import com.wechat.ThirdPartyWechatUtil;

/**
 * Calls one job of each part against the running stand-ins and prints what came back.
 */
public class ConnectorExample {

    public static void main(String[] args) {
        System.out.println("WeChat access token: " + ThirdPartyWechatUtil.getAccessToken());
        String workGuid = TelrilorAPI.getWorkGuid();
        // The phone is 139 followed by the last eight digits of the current milliseconds, so
        // repeated runs register different numbers. For example, 1700000012345 gives 13900012345.
        String phone = "139" + String.valueOf(System.currentTimeMillis()).substring(5);
        System.out.println("Member WorkGuid: " + workGuid);
        System.out.println("Member registration: "
                + TelrilorAPI.registerMember(new TelrilorMember("张三", 1001L, phone, "男", "1990-01-01", workGuid)));
        System.out.println("Enterprise accounts: "
                + new VipVopServiceImpl().getEnterpriseAccounts(new JSONObject()));
    }
}
