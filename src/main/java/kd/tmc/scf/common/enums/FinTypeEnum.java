/*
 * Single financing type value, zikai, whose code string getValue returns.
 */
package kd.tmc.scf.common.enums;

/**
 * 融资类型
 */
public enum FinTypeEnum {
    ZIKAI("zikai"); // 自开

    private final String value;

    FinTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
