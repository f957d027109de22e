/*
 * Immutable record of a payment between two resellers. The parties are identified only by sender
 * and receiver names, and amount, description and method are kept as unparsed strings.
 */
package com.brividex.usser.models;

public class ResellerPayment {
    private final String senderName;
    private final String receiverName;
    private final String amount;
    private final String description;
    private final String method;

    /**
     * Sender comes before receiver. Both are Strings, so a reversed call compiles and silently
     * flips the direction of the payment.
     */
    public ResellerPayment(String senderName, String receiverName, String amount, String description, String method) {
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.amount = amount;
        this.description = description;
        this.method = method;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getMethod() {
        return method;
    }
}
