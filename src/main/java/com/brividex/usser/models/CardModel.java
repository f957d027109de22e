/*
 * Immutable card-request record holding the card number, amount, a separate number, remarks,
 * status and date, each stored as the string given.
 */
package com.brividex.usser.models;

public class CardModel {
    private final String card_number;
    private final String amount;
    private final String number;
    private  final String remarks;
    private final String status;
    private final String date;

    /**
     * card_number and number are different values of the same type, so their positions must not be
     * swapped.
     */
    public CardModel(String card_number, String amount, String number, String remarks, String status, String date) {
        this.card_number = card_number;
        this.amount = amount;
        this.number = number;
        this.remarks = remarks;
        this.status = status;
        this.date = date;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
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
