/*
 * Checks each supply chain finance bill before the confirm action and attaches an error message to
 * every bill that may not be confirmed. getSelector adds the fields the checks read to the base
 * class's list. validate then runs three checks per bill in a fixed order: trade channel, bill
 * status, business status. Each failed check ends that bill's checks, so a bill gets at most one
 * message.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.enums.TradeChannelEnum;

/**
 * @description: 供应链融资-确认校验器
 */
public class FinDebtsBillConfirmValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Builds on the base class's list so that the fields validate reads are included.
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
            String tradeChannel = info.getString("tradechannel");
            // An online channel blocks confirmation outright. For example, an online bill that is
            // also unaudited gets only this message, because the continue skips the later checks.
            if(TradeChannelEnum.ONLINE.getValue().equals(tradeChannel)){
                //判断交易渠道
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单的交易渠道为“银企互联”,不允许操作确权",
                        "FinDebtsBillConfirmValidator_0", "tmc-scf-business"));
                continue;
            }
            //判断单据状态
            String billStatus = info.getString("billstatus");
            if (!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("该供应链融资单的单据状态不为“已审核”，不允许操作确权。",
                                "FinDebtsBillConfirmValidator_1",
                                "tmc-scf-business"));
                continue;
            }
            //业务状态
            String bizStatus = info.getString("bizstatus");
            // Only audited bills on a non-online channel reach this check. Their business status
            // must still be REGISTERING, so a bill in any other business status, or with a null
            // one, is rejected.
            if (!ScfBizStatusEnum.REGISTERING.getValue().equals(bizStatus)) {
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("该供应链融资单的业务状态不为“登记中”，不允许操作确权。",
                                "FinDebtsBillConfirmValidator_2",
                                "tmc-scf-business"));
            }
        }
    }
}
