// Stand-in for the treasury base library (kd.tmc.fbp): the type of a counterparty.
package kd.tmc.fbp.common.enums;

public enum OppUnitTypeEnum {
    OTHER("other");

    private final String value;

    OppUnitTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
