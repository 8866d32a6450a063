/*
 * Holds order values set through a chained Builder; build() wraps the builder itself, so the five
 * getters read its fields directly, and setter calls made on that builder after build() still show
 * through.
 */
package com.vivo.unionsdk.open;

/**
 * Stand-in for the vivo payment SDK's order object (the SDK is not served by any registry).
 * Only the setters that VivoSign calls and build(); it keeps the values it is given.
 */
public class VivoPayInfo {
    private final Builder values;

    private VivoPayInfo(Builder values) {
        this.values = values;
    }

    public String getCpOrderNo() { return values.cpOrderNo; }
    public String getOrderAmount() { return values.orderAmount; }
    public String getRoleLevel() { return values.roleLevel; }
    public String getVivoSignature() { return values.vivoSignature; }
    public String getExtUid() { return values.extUid; }

    public static class Builder {
        private String appId, cpOrderNo, extInfo, notifyUrl, orderAmount, productDesc, productName,
                balance, vipLevel, roleLevel, party, roleId, roleName, serverName, vivoSignature, extUid;

        public Builder setAppId(String v) { appId = v; return this; }
        public Builder setCpOrderNo(String v) { cpOrderNo = v; return this; }
        public Builder setExtInfo(String v) { extInfo = v; return this; }
        public Builder setNotifyUrl(String v) { notifyUrl = v; return this; }
        public Builder setOrderAmount(String v) { orderAmount = v; return this; }
        public Builder setProductDesc(String v) { productDesc = v; return this; }
        public Builder setProductName(String v) { productName = v; return this; }
        public Builder setBalance(String v) { balance = v; return this; }
        public Builder setVipLevel(String v) { vipLevel = v; return this; }
        public Builder setRoleLevel(String v) { roleLevel = v; return this; }
        public Builder setParty(String v) { party = v; return this; }
        public Builder setRoleId(String v) { roleId = v; return this; }
        public Builder setRoleName(String v) { roleName = v; return this; }
        public Builder setServerName(String v) { serverName = v; return this; }
        public Builder setVivoSignature(String v) { vivoSignature = v; return this; }
        public Builder setExtUid(String v) { extUid = v; return this; }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
