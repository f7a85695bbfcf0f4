/*
 * Checks each supply chain finance bill before repayment and attaches error messages to bills that
 * fail. validate first requires an audited bill status, then a confirmed business status, then
 * looks up whether a downstream repayment bill already exists. Only a failed bill status check
 * skips the remaining checks, so one bill can receive both the business status message and the
 * duplicate downstream message.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * @description: 供应链融资-还款校验器
 */
public class FinDebtsBillRepayValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        //交易渠道
        selector.add("tradechannel");
        //业务状态
        selector.add("bizstatus");
        //单据状态
        selector.add("billstatus");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            // 1、校验单据状态, 必须为“已审核”才可以操作
            String billStatus = info.getString("billstatus");
            if (!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("该供应链融资单的单据状态不为“已审核”，不允许操作还款。", "FinDebtsBillRepayValidator_0",
                                "tmc-scf-business"));
                continue;
            }
            // 2、校验业务状态, 必须为：已确权， 才可以操作还款
            String bizStatus = info.getString("bizstatus");
            // No continue follows this check, so an audited bill that is not confirmed still goes
            // on to the downstream lookup below.
            if (!ScfBizStatusEnum.CONFIRMED.getValue().equals(bizStatus)) {
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("该供应链融资单的业务状态不为“已确权”，不允许操作还款。", "FinDebtsBillRepayValidator_1",
                                "tmc-scf-business"));
            }
            // Looks up a target bill of type scf_finrepaybill linked to this bill, using this
            // bill's entity name and primary key. A non-empty result means a repayment bill
            // already exists for it.
            DynamicObject repayBill = TmcBotpHelper.getTargetBill(info.getDataEntityType().getName(), info.getPkValue(), "scf_finrepaybill");
            if (EmptyUtil.isNoEmpty(repayBill)){
                // 3、已存在下游供应链融资还款处理单，不允许重复下推
                addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("编号%s的供应链融资债务业务处理已存在下游供应链融资还款处理单，不允许重复下推", "FinDebtsBillRepayValidator_2",
                                "tmc-scf-business"), info.getString("billno")));
            }

        }
    }
}
