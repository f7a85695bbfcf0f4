package kd.tmc.scf.common.enums;

/**
 * 供应链融资业务状态
 */
public enum ScfBizStatusEnum {
    /**
     * These strings are stored in bizstatus. The tests go registering, confirmed, repaying,
     * yetrepay; refunded is reached from confirmed.
     */
    APPLYING("applying"), // 申请中
    DOING("doing"), // 办理中
    REGISTERING("registering"), // 登记中
    CONFIRMED("confirmed"), // 已确权
    REPAYING("repaying"), // 还款中
    YETREPAY("yetrepay"), // 已还款
    REFUNDED("refunded"), // 已退票
    BUYBACK("buyback"), // 已回购
    CANCEL("cancel"); // 已注销

    private final String value;

    ScfBizStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
