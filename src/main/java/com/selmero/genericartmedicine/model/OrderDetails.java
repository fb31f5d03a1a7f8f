/*
 * Describes one order as a flat set of String properties covering identity, amounts, shipping
 * address, payment, status, delivery and rating, each reached through a getter and setter with no
 * logic. No value is derived from another, so the several status fields can disagree unless
 * callers set them together. Dates, amounts and ratings are all text, so the caller must parse
 * them before sorting, summing or comparing.
 */
package com.selmero.genericartmedicine.model;

public class OrderDetails {

    private String OrderID;

    /**
     * Free text stored alongside OrderStatus; nothing here clears it when the status changes.
     */
    private String ReasonTitle;

    private String FK_OrderCustomerID;

    private String OrderDate;

    /**
     * A text amount; adding two orders needs parsing, for example "150.00" and "75.50" give 225.5
     * after Double.parseDouble.
     */
    private String OrderAmount;

    private String OrderShipName;

    private String OrderShipAddress;

    private String OrderCity;

    private String OrderState;

    /**
     * Text, so leading zeros are kept as given.
     */
    private String OrderZipCode;

    private String OrderCountry;

    private String OrderPayMode;

    private String OrderPayStatus;

    /**
     * Independent of OrderPayStatus and refund_status; updating one leaves the others as they
     * were.
     */
    private String OrderStatus;

    private String OrderNote;

    /**
     * The only status field named in lower case, which is why its setter needs this. to reach it.
     */
    private String refund_status;

    /**
     * The name is used as it stands; the getter and setter follow the same spelling, so a rename
     * must change all three together.
     */
    private String OrdOrderContactInfoerID;

    /**
     * Stored as text with no format enforced, so any date parsing must match the caller's format.
     */
    private String EstimatedDeliveryDate;

    /**
     * Text; numeric use needs parsing, which throws NumberFormatException on text such as "good".
     */
    private String OrderRating;

    private String OrderPaymentTxnId;

    private String OrderTrackingNo;

    private String FK_AddressId;

    private String OrderType;

    public String getOrderContains() {
        return OrderContains;
    }

    public void setOrderContains(String orderContains) {
        OrderContains = orderContains;
    }

    private String OrderContains;
    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getFK_OrderCustomerID() {
        return FK_OrderCustomerID;
    }

    /**
     * The parameter fK_OrderCustomerID differs from the field only in case, which is enough for
     * the bare assignment to set the field.
     */
    public void setFK_OrderCustomerID(String fK_OrderCustomerID) {
        FK_OrderCustomerID = fK_OrderCustomerID;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getOrderShipName() {
        return OrderShipName;
    }

    public void setOrderShipName(String orderShipName) {
        OrderShipName = orderShipName;
    }

    public String getOrderShipAddress() {
        return OrderShipAddress;
    }

    public void setOrderShipAddress(String orderShipAddress) {
        OrderShipAddress = orderShipAddress;
    }

    public String getOrderCity() {
        return OrderCity;
    }

    public void setOrderCity(String orderCity) {
        OrderCity = orderCity;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getOrderZipCode() {
        return OrderZipCode;
    }

    public void setOrderZipCode(String orderZipCode) {
        OrderZipCode = orderZipCode;
    }

    public String getOrderCountry() {
        return OrderCountry;
    }

    public void setOrderCountry(String orderCountry) {
        OrderCountry = orderCountry;
    }

    public String getOrderPayMode() {
        return OrderPayMode;
    }

    public void setOrderPayMode(String orderPayMode) {
        OrderPayMode = orderPayMode;
    }

    public String getOrderPayStatus() {
        return OrderPayStatus;
    }

    public void setOrderPayStatus(String orderPayStatus) {
        OrderPayStatus = orderPayStatus;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderNote() {
        return OrderNote;
    }

    public void setOrderNote(String orderNote) {
        OrderNote = orderNote;
    }

    public String getOrdOrderContactInfoerID() {
        return OrdOrderContactInfoerID;
    }

    public void setOrdOrderContactInfoerID(String ordOrderContactInfoerID) {
        OrdOrderContactInfoerID = ordOrderContactInfoerID;
    }

    public String getEstimatedDeliveryDate() {
        return EstimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        EstimatedDeliveryDate = estimatedDeliveryDate;
    }

    public String getOrderRating() {
        return OrderRating;
    }

    public void setOrderRating(String orderRating) {
        OrderRating = orderRating;
    }

    public String getOrderPaymentTxnId() {
        return OrderPaymentTxnId;
    }

    public void setOrderPaymentTxnId(String orderPaymentTxnId) {
        OrderPaymentTxnId = orderPaymentTxnId;
    }

    public String getOrderTrackingNo() {
        return OrderTrackingNo;
    }

    public void setOrderTrackingNo(String orderTrackingNo) {
        OrderTrackingNo = orderTrackingNo;
    }

    public String getFK_AddressId() {
        return FK_AddressId;
    }

    public void setFK_AddressId(String fK_AddressId) {
        FK_AddressId = fK_AddressId;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getPrescriptionFlag() {
        return PrescriptionFlag;
    }

    public void setPrescriptionFlag(String prescriptionFlag) {
        PrescriptionFlag = prescriptionFlag;
    }

    /**
     * Declared after its accessors, which Java allows because field position does not matter to
     * methods.
     */
    private String PrescriptionFlag;

    public String getReasonTitle() {
        return ReasonTitle;
    }

    public void setReasonTitle(String reasonTitle) {
        ReasonTitle = reasonTitle;
    }

    public String getRefund_status() {
        return refund_status;
    }

    /**
     * Needs this. because the parameter has the same name as the field; a bare assignment would
     * change only the parameter.
     */
    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }
}
