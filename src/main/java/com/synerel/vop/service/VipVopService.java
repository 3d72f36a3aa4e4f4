/*
 * Declares three account and order calls, each taking and returning a fastjson JSONObject.
 */
package com.synerel.vop.service;

import com.alibaba.fastjson.JSONObject;

public interface VipVopService {

    JSONObject getEnterpriseAccounts(JSONObject param);

    JSONObject batchUpdateEnterpriseAccount(JSONObject param);

    JSONObject getEnterpriseOrders(JSONObject param);
}
