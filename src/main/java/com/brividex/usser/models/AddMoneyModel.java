/*
 * Immutable record of one add-money request as read from a history response. All eight values,
 * amount and date included, are kept exactly as the strings passed in, so nothing is parsed or
 * checked here and any of them may be null.
 */
package com.brividex.usser.models;

public class AddMoneyModel {
    private final String name;
    private final String number;
    private  final String trxID;
    private final String method;
    private final String amount;
    private final String remarks;
    private final String status;
    private final String date;

    /**
     * Every parameter is a String, so two swapped arguments still compile; callers must follow
     * this exact order.
     */
    public AddMoneyModel(String name, String number, String trxID, String method, String amount, String remarks, String status, String date) {
        this.name = name;
        this.number = number;
        this.trxID = trxID;
        this.method = method;
        this.amount = amount;
        this.remarks = remarks;
        this.status = status;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTrxID() {
        return trxID;
    }

    public String getMethod() {
        return method;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
