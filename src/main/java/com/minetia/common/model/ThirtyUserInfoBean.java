/*
 * Plain mutable bean that carries account data such as an error code, label and item limits, and
 * membership names. It has one getter and one setter per field and no validation or derived
 * values.
 */
package com.minetia.common.model;

public class ThirtyUserInfoBean {

    /**
     * Nothing initialises the fields, so int fields read as 0 and String fields as null until
     * their setter is called.
     */
    private String errorCode;
    private int    labelLimit;
    private int    itemLimit;
    private String membershipLoginName;
    private String membershipShowName;
    private int hasPay;
    private int type;
    private String platformType;
    private String subscriptionId;

    public String getMembershipLoginName() {
        return membershipLoginName;
    }

    /**
     * Stores the argument as given; a null value is accepted and later returned by the getter.
     */
    public void setMembershipLoginName( String membershipLoginName ) {
        this.membershipLoginName = membershipLoginName;
    }

    public String getMembershipShowName() {
        return membershipShowName;
    }

    public void setMembershipShowName( String membershipShowName ) {
        this.membershipShowName = membershipShowName;
    }

    public int getLabelLimit() {
        return labelLimit;
    }

    public void setLabelLimit( int labelLimit ) {
        this.labelLimit = labelLimit;
    }

    public int getItemLimit() {
        return itemLimit;
    }

    public void setItemLimit( int itemLimit ) {
        this.itemLimit = itemLimit;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode( String errorCode ) {
        this.errorCode = errorCode;
    }

    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay( int hasPay ) {
        this.hasPay = hasPay;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored; the setter places no range on it.
     */
    public void setType( int type ) {
        this.type = type;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType( String platformType ) {
        this.platformType = platformType;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId( String subscriptionId ) {
        this.subscriptionId = subscriptionId;
    }
}
