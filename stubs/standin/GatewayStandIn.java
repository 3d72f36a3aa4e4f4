package standin;

import static com.business.common.constant.ConnectorConstants.getProperty;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * Stand-in for the API gateway at the vop.url setting, serving vipapis.account.AccountService from a
 * store it seeds at start. A request is a POST whose query string holds service, method, version,
 * timestamp, format, appKey and sign, and whose body is the business JSON; sign is the upper-case hex
 * HMAC-MD5, keyed by the vop.app.secret setting, of the other parameters' names and values in name
 * order, followed by the body. Replies:
 * <ul>
 * <li>getEnterpriseAccounts {"accountIds":[..], "page":1, "pageSize":20}, each optional:
 * {"returnCode":"0","result":{"total":n,"accounts":[{"accountId","name","mobile","status"}]}}</li>
 * <li>updateEnterpriseAccounts {"accounts":[{"accountId", fields to change}]}:
 * {"returnCode":"0","result":{"updated":[accountId of each account changed]}}</li>
 * <li>getEnterpriseOrders {"accountIds":[..]}: {"returnCode":"0","result":{"orders":[{"orderSn","accountId","amount"}]}}</li>
 * <li>a wrong app key, sign, service or method: {"returnCode":"vipapis....","returnMessage":"..."}</li>
 * </ul>
 */
public class GatewayStandIn {

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();

    private final JSONArray orders = new JSONArray();

    private GatewayStandIn() {
        String[][] seed = {{"E1001", "张三", "13800000001"}, {"E1002", "李四", "13800000002"}, {"E1003", "王五", "13800000003"}};
        for (String[] account : seed) {
            accounts.put(account[0], new JSONObject().fluentPut("accountId", account[0]).fluentPut("name", account[1])
                    .fluentPut("mobile", account[2]).fluentPut("status", 1));
            orders.add(new JSONObject().fluentPut("orderSn", "SO" + account[0]).fluentPut("accountId", account[0]).fluentPut("amount", 99.5));
        }
        orders.add(new JSONObject().fluentPut("orderSn", "SO2E1001").fluentPut("accountId", "E1001").fluentPut("amount", 12));
    }

    public static HttpServer start() throws IOException {
        return StandIns.serve(getProperty("vop.url"), "application/json", new GatewayStandIn()::handle);
    }

    private String handle(String path, Map<String, String> query, String body) {
        Map<String, String> signed = new TreeMap<>(query);
        String sign = signed.remove("sign");
        StringBuilder content = new StringBuilder();
        signed.forEach((name, value) -> content.append(name).append(value));
        content.append(body);
        if (!getProperty("vop.app.key").equals(query.get("appKey"))) {
            return error("vipapis.appKey-invalid", "unknown appKey");
        }
        if (!new HmacUtils(HmacAlgorithms.HMAC_MD5, getProperty("vop.app.secret")).hmacHex(content.toString()).toUpperCase().equals(sign)) {
            return error("vipapis.sign-invalid", "wrong sign");
        }
        if (!"vipapis.account.AccountService".equals(query.get("service"))) {
            return error("vipapis.service-unknown", "unknown service " + query.get("service"));
        }
        JSONObject request = JSONObject.parseObject(body);
        JSONArray accountIds = request.getJSONArray("accountIds");
        JSONObject result = new JSONObject();
        switch (String.valueOf(query.get("method"))) {
            case "getEnterpriseAccounts":
                List<JSONObject> found = accounts.values().stream()
                        .filter(account -> accountIds == null || accountIds.contains(account.getString("accountId")))
                        .collect(Collectors.toList());
                int pageSize = request.getIntValue("pageSize") > 0 ? request.getIntValue("pageSize") : 20;
                int from = Math.min((Math.max(request.getIntValue("page"), 1) - 1) * pageSize, found.size());
                result.put("total", found.size());
                result.put("accounts", found.subList(from, Math.min(from + pageSize, found.size())));
                break;
            case "updateEnterpriseAccounts":
                JSONArray updated = new JSONArray();
                for (JSONObject change : request.getJSONArray("accounts").toJavaList(JSONObject.class)) {
                    JSONObject account = accounts.get(change.getString("accountId"));
                    if (account != null) {
                        account.putAll(change);
                        updated.add(change.getString("accountId"));
                    }
                }
                result.put("updated", updated);
                break;
            case "getEnterpriseOrders":
                result.put("orders", orders.stream()
                        .filter(order -> accountIds == null || accountIds.contains(((JSONObject) order).getString("accountId")))
                        .collect(Collectors.toList()));
                break;
            default:
                return error("vipapis.method-unknown", "unknown method " + query.get("method"));
        }
        return new JSONObject().fluentPut("returnCode", "0").fluentPut("result", result).toJSONString();
    }

    private static String error(String returnCode, String returnMessage) {
        return new JSONObject().fluentPut("returnCode", returnCode).fluentPut("returnMessage", returnMessage).toJSONString();
    }
}
