/* Stand-in for the TaiBai SDK's payment request (see TaiBaiSdk): the fields PlatformSDK sets. */
package com.taibai.gamesdk.core.open.entity;

public class TaiBaiPayInfo {
    private String currency, cpOrderId, productId, productName, productDesc, productPrice, extString;
    private TaiBaiRoleInfo roleInfo;

    public TaiBaiPayInfo setCurrency(String v) { currency = v; return this; }
    public TaiBaiPayInfo setCpOrderId(String v) { cpOrderId = v; return this; }
    public TaiBaiPayInfo setProductId(String v) { productId = v; return this; }
    public TaiBaiPayInfo setProductName(String v) { productName = v; return this; }
    public TaiBaiPayInfo setProductDesc(String v) { productDesc = v; return this; }
    public TaiBaiPayInfo setProductPrice(String v) { productPrice = v; return this; }
    public TaiBaiPayInfo setExtString(String v) { extString = v; return this; }
    public TaiBaiPayInfo setRoleInfo(TaiBaiRoleInfo v) { roleInfo = v; return this; }

    @Override
    public String toString() {
        return "PayInfo{currency=" + currency + ", cpOrderId=" + cpOrderId + ", productId=" + productId
                + ", productName=" + productName + ", productDesc=" + productDesc + ", productPrice=" + productPrice
                + ", extString=" + extString + ", roleInfo=" + roleInfo + "}";
    }
}
