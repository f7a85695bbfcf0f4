/*
 * Two trade channel codes; several debts bill operations are refused for online bills.
 */
package kd.tmc.scf.common.enums;

/**
 * 交易渠道
 */
public enum TradeChannelEnum {
    ONLINE("online"), // 银企互联
    OFFLINE("offline"); // 线下

    private final String value;

    TradeChannelEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
