/*
 * Mutable holder for one fee payment record: date, amount, mode, receipt and details, all as
 * strings.
 */
package app.melsavik.com.student_app.model;

public class ModelFee {
    private String date;
    /**
     * amount is text, so a total across records needs each value parsed before adding.
     */
    private String amount;
    private String mode;
    private String receipt;
    private String details;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
