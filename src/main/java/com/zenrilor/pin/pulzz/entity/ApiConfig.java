/*
 * Collects the server base URL and the endpoint paths for login, account, VIP and config calls.
 */
package com.zenrilor.pin.pulzz.entity;

public class ApiConfig {
    public static final String baseUrl = "https://203.0.113.10/m/";
    /**
     * The paths have no leading slash because they are appended after baseUrl, which already ends
     * in one.
     */
    public static final String login = "api/dologin";
    public static final String register = "api/doRegister";
    public static final String modifyPw = "api/updatePsw";
    public static final String queryConfigByKey = "api/queryConfigByKey";
    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";
    public static final String modifyVip = "api/updateVip";
    public static final String delAccount = "api/delAccount";

}
