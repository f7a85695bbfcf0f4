/*
 * Single financing nature value, applyrecourse; getValue returns the code string bills store.
 */
package kd.tmc.scf.common.enums;

/**
 * 融资性质
 */
public enum FinanceNatureEnum {
    APPLYRECOURSE("applyrecourse"); // 申请方追索权

    private final String value;

    FinanceNatureEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
