/*
 * Checks each supply chain finance bill before the return-draft action. The status check and the
 * channel check are independent and neither skips the other, so one bill can get two messages.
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
 * @description: 供应链融资-退票校验器
 */
public class FinDebtsBillReturnDraftValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        //业务状态
        selector.add("bizstatus");
        //单据状态
        selector.add("billstatus");
        //交易渠道
        selector.add("tradechannel");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            String tradeChannel = info.getString("tradechannel");
            //业务状态
            String bizStatus = info.getString("bizstatus");
            //单据状态
            String billStatus = info.getString("billstatus");
            // Both conditions must hold together: the bill must be audited and its business status
            // CONFIRMED. Failing either one gives the same single message.
            if(!(BillStatusEnum.AUDIT.getValue().equals(billStatus)
                    && ScfBizStatusEnum.CONFIRMED.getValue().equals(bizStatus))){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("只有单据状态为“已审核”且业务状态为“已确权”才可以退票",
                        "FinDebtsBillReturnDraftValidator_0", "tmc-scf-business"));
            }
            //交易渠道为线下才可以操作
            if(!TradeChannelEnum.OFFLINE.getValue().equals(tradeChannel)){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据交易渠道为银企直连,不允许直接操作退票",
                        "FinDebtsBillReturnDraftValidator_1", "tmc-scf-business"));
            }
        }
    }


}
