/*
 * Holds one recharge-history row, read by the history adapter; id and remarks have setters but no
 * getters, so only the other six fields are ever read back.
 */
package com.brividex.usser.models;

public class Recharge {
    private int id;
    /**
     * Kept as text, e.g. "50", and shown unchanged.
     */
    private String amount;
    private String operator;
    private String number;
    /**
     * A UTC timestamp such as "2024-01-01T00:00:00.999999Z", converted only when shown.
     */
    private String created_at;
    private String status;
    private String type;
    private String remarks;

    public void setId(int id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
