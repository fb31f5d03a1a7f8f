/*
 * Holds one quality-check record as six String properties, each exposed through a getter and
 * setter; the fields are declared after the accessors, which Java allows.
 */
package com.selmero.genericartmedicine.model;

public class QC_Report {

    private String OrderID;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getQCReqBatchNo() {
        return QCReqBatchNo;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the field
     * would stay null.
     */
    public void setQCReqBatchNo(String QCReqBatchNo) {
        this.QCReqBatchNo = QCReqBatchNo;
    }

    public String getQCReport() {
        return QCReport;
    }

    public void setQCReport(String QCReport) {
        this.QCReport = QCReport;
    }

    public String getQCReqStatus() {
        return QCReqStatus;
    }

    public void setQCReqStatus(String QCReqStatus) {
        this.QCReqStatus = QCReqStatus;
    }

    private String ProductID;

    private String ProductName;

    private String QCReqBatchNo;

    /**
     * Free text kept as given; nothing checks it against QCReqStatus.
     */
    private String QCReport;

    private String QCReqStatus;

}
