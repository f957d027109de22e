/*
 * Immutable holder for one bank-transfer request: branch, account name and number, routing,
 * amount, bank name, remarks, status and date. Each is stored as the string given, with no parsing
 * or checks.
 */
package com.brividex.usser.models;

public class BankModel {
    private final String branch;
    private final String acName;
    private final String acNumber;
    private  final String routing;
    private final String amount;
    private final String bankName;
    private final String remarks;
    private final String status;
    private final String date;

    /**
     * All nine parameters are Strings, so the compiler cannot catch a swapped pair. Note that
     * amount comes before bankName in this order.
     */
    public BankModel(String branch, String acName, String acNumber, String routing, String amount, String bankName, String remarks, String status, String date) {
        this.branch = branch;
        this.acName = acName;
        this.acNumber = acNumber;
        this.routing = routing;
        this.amount = amount;
        this.bankName = bankName;
        this.remarks = remarks;
        this.status = status;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getBranch() {
        return branch;
    }

    public String getAcName() {
        return acName;
    }

    public String getAcNumber() {
        return acNumber;
    }

    public String getRouting() {
        return routing;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
