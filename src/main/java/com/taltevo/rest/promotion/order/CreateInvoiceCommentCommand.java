/*
 * Pairs an order id with the invoice comment text to attach to that order. Neither field is
 * validated here.
 */
package com.taltevo.rest.promotion.order;

public class CreateInvoiceCommentCommand {

    private Long orderId;
    private String invoiceComment;

    public String getInvoiceComment() {
        return invoiceComment;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setInvoiceComment(String invoiceComment) {
        this.invoiceComment = invoiceComment;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // This string form is written by hand, so any new field must be added here too. A null
        // comment prints as invoiceComment='null' because string concatenation turns null into
        // "null".
        return "CreateInvoiceCommentCommand{" +
                "orderId=" + orderId +
                ", invoiceComment='" + invoiceComment + '\'' +
                '}';
    }
}
