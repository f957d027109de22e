/*
 * Immutable record of a mobile-banking request: method, type, amount, number, lastNumber, trxID,
 * remarks, status and date. All are kept as the strings given, without parsing.
 */
package com.brividex.usser.models;

public class mBanking {
    private final String method;
    private  final String type;
    private final String amount;
    private final String number;
    private final String lastNumber;
    private final String trxID;
    private final String remarks;
    private final String status;
    private final String date;

    /**
     * Nine String parameters in a fixed order. number and lastNumber sit side by side, so check
     * their positions when building an instance from a response.
     */
    public mBanking(String method, String type, String amount, String number, String lastNumber, String trxID, String remarks, String status, String date) {
        this.method = method;
        this.type = type;
        this.amount = amount;
        this.number = number;
        this.lastNumber = lastNumber;
        this.trxID = trxID;
        this.remarks = remarks;
        this.status = status;
        this.date = date;
    }

    public String getMethod() {
        return method;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public String getLastNumber() {
        return lastNumber;
    }

    public String getTrxID() {
        return trxID;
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
