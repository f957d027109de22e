/*
 * Central table of request paths and push-messaging settings. Every path is relative and starts
 * with "/api/", so a base URL such as the one from Base.baseUrl() must be prepended.
 * SendingNotification reads SERVER_KEY as the Authorization value after a "key=" prefix, and it
 * reads NOTIFICATION_URL as the POST target.
 */
package com.brividex.usser.utils;

public class Constants {
    public static final String POP_NOTICE = "/api/notices";
    public static final String REGISTER = "/api/register";
    public static final String LOGIN = "/api/login";
    public static final String LOGOUT = "/api/logout";
    public static final String USER = "/api/user";
    public static final String UPDATE = "/api/profile-update";
    public static final String UPDATE_PIN = "/api/update-pin";
    public static final String UPDATE_PASSWORD = "/api/update-password";
    public static final String RECHARGE = "/api/recharge";
    public static final String RECHARGE_HISTORY = "/api/recharge-history";
    public static final String SETTINGS = "/api/settings";
    public static final String PAYMENT_METHOD = "/api/payment_method";
    public static final String ADD_MONEY = "/api/add-money";
    public static final String ADD_MONEY_HISTORY = "/api/add-money-history";
    public static final String CARD = "/api/card";
    public static final String CARDS_HISTORY = "/api/cards-history";
    public static final String M_BANKING = "/api/m-banking";
    public static final String MBANKING_HISTORY = "/api/mbanking-history";
    public static final String BANKING = "/api/banking";
    public static final String BANKING_HISTORY = "/api/banking-history";
    public static final String TOTAL = "/api/total-report";
    public static final String DAILY_REPORTS = "/api/daily-report";
    public static final String LAST_MONTH = "/api/last-month-report";
    public static final String THIS_MONTH = "/api/this-month-report";
    public static final String RESELLERS = "/api/retailers";
    public static final String RESELLER_REGISTER = "/api/reseller-register";
    public static final String RESELLER_PAYMENT = "/api/resellers-payment";
    /**
     * Unlike the other paths, this one ends with "/", so a further segment can be appended
     * directly; adding another slash would produce "//".
     */
    public static final String RESELLER_PAYMENT_HISTORY = "/api/resellers-payment-history/";
    public static final String STORE_TOKEN = "/api/store-token";
    public static final String LOGS = "/api/logs";

    //Firebase Server Key
    public static final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    /**
     * Read once when the class loads. Setting fcm.url after Constants is first used has no effect,
     * and without it the default FCM send endpoint is used.
     */
    public static final String NOTIFICATION_URL = System.getProperty("fcm.url", "https://fcm.googleapis.com/fcm/send");
}
