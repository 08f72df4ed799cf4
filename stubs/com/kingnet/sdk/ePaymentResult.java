// Stand-in for the SDK's payment error codes that MyCardListener names; each has a code of its own.
package com.kingnet.sdk;

public enum ePaymentResult {
    LAST_ORDER_NOT_COMPLETE,
    PURCHASE_PRODUCT_FAILED,
    PURCHASE_USER_CANCEL,
    PURCHASE_VERIFY_FAILED,
    DEVELOPER_ERROR,
    MYCARD_DELIVER_FAILED,
    MYCARD_RECEIPT_FILE_ERROR,
    MYCARD_RECEIPT_FILE_MISSING;

    public int GetCode() {
        return ordinal() + 1;
    }
}
