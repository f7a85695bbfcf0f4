/*
 * Each constant's name is its resource key and its text the default message, loaded through
 * ResManager for the tmc-scf-common project.
 */
package kd.tmc.scf.common.resource;

import kd.bos.dataentity.resource.ResManager;

/**
 * 供应链融资公共多语言资源
 */
public enum ScfCommonResourceEnum {
    Push2PayValidator_0("只有融资性质为“申请方追索权”的单据才允许生成付款单。");

    private final String text;

    ScfCommonResourceEnum(String text) {
        this.text = text;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, name(), "tmc-scf-common");
    }
}
