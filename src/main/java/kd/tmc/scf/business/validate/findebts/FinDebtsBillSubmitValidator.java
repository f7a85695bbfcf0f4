/*
 * Checks each supply chain finance bill on submit, branching on whether a funder is set. With a
 * funder, the only check is that an online trade channel needs a funder marked as a bank. Without
 * one, the amount, the date order and the payee are checked in turn, and a failure in either of
 * the first two ends that bill's checks. getSelector adds every field that either branch reads.
 */
package kd.tmc.scf.business.validate.findebts;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.OppUnitTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.TradeChannelEnum;

/**
 * @description :供应链融资提交校验
 */
public class FinDebtsBillSubmitValidator extends AbstractTmcBizOppValidator {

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
        //资金方
        selector.add("funder");
        // 融资金额
        selector.add("amount");
        // 收款人类型
        selector.add("recertype");
        // 收款人
        selector.add("recer");
        // 收款人f7
        selector.add("recerf7");
        // 开始日
        selector.add("startdate");
        // 到期日
        selector.add("enddate");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            String tradeChannel = info.getString("tradechannel");
            DynamicObject funderInfo = info.getDynamicObject("funder");
            // The amount, date and payee checks sit in the else branch, so a bill with a funder
            // skips them entirely; a bank funder passes here whatever the channel is.
            if (EmptyUtil.isNoEmpty(funderInfo)) {
                boolean isbank = funderInfo.getBoolean("isbank");
                // For example, an online bill whose funder has isbank false gets this message,
                // while an offline bill with the same funder passes.
                if (!isbank && TradeChannelEnum.ONLINE.getValue().equals(tradeChannel)) {
                    //如果交易渠道是线上(银企互联),那么资金提供方必须是银行
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据维护的资金方不支持在线办理供应链融资业务，请调整后再提交",
                            "FinDebtsBillSubmitValidator_0", "tmc-scf-business"));
                }
            } else {
                // 融资金额
                BigDecimal amount = (BigDecimal) info.get("amount");
                // Only an empty amount is rejected here; unlike the save check, no comparison with
                // zero is made.
                if (EmptyUtil.isEmpty(amount)) {
                    addErrorMessage(extendedDataEntity,
                            ResManager.loadKDString("融资金额必须大于0", "FinDebtsBillSubmitValidator_1", "tmc-scf-business"));
                    continue;
                }
                // 到期日必须大于开始日
                Date startDate = (Date) info.get("startdate");
                Date endDate = (Date) info.get("enddate");
                // Equal start and end times fail, because the comparison is greater-or-equal.
                if (startDate.getTime() >= endDate.getTime()) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("到期日必须大于开始日", "FinDebtsBillSubmitValidator_2", "tmc-scf-business"));
                    continue;
                }
                // 收款人和收款人类型
                String recerType = info.getString("recertype");
                // 其他
                boolean isOther = OppUnitTypeEnum.OTHER.getValue().equals(recerType);
                // recer must be filled when recertype is the OTHER value, and recerf7 in every
                // other case, because && binds tighter than ||.
                if (isOther && EmptyUtil.isEmpty(info.get("recer")) || !isOther && EmptyUtil.isEmpty(info.get("recerf7"))) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("收款人不能为空", "FinDebtsBillSubmitValidator_3", "tmc-scf-business"));
                }
            }
        }
    }
}
