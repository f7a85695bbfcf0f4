/*
 * Deletes repayment bills by resetting related business statuses to confirmed. First the financing
 * debt bills the repay bills reference are reset, then the debt application bills those debt bills
 * point to. restoreConfirmedStatus sets the status on each loaded object and writes them with
 * SaveServiceHelper.update.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * <p>业务还款单 - 删除服务</p>
 */
public class FinRepayBillDelService extends AbstractTmcBizOppService {
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        selector.add("bizstatus");
        selector.add("billstatus");
        selector.add("findebtsbillf7");
        return selector;
    }
    /**
     * 将关联债务确认单及其申请单的业务状态恢复为已确认
     */
    public void process(DynamicObject[] dataEntities) throws KDException {
        // Every repay bill is expected to reference a debt bill, because its id is read without a
        // check.
        Object[] debtsIds = Arrays.stream(dataEntities).map(o -> o.getDynamicObject("findebtsbillf7").getLong("id")).toArray();
        DynamicObject[] debtsBills = TmcDataServiceHelper.load("scf_findebtsbill", "id,bizstatus,scfapplybillf7", new QFilter[]{new QFilter("id", "in", debtsIds)});
        restoreConfirmedStatus(debtsBills);
        // Debt bills without an application bill are skipped. For example, two debt bills where
        // only one has an application bill lead to one application bill being updated. If none
        // have one, the second load does not happen.
        Object[] applyIds = Arrays.stream(debtsBills).filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
        if (EmptyUtil.isNoEmpty(applyIds)) {
            // Only bizstatus is loaded, since it is the single field changed.
            DynamicObject[] applyBills = TmcDataServiceHelper.load("scf_debtsapplybill", "bizstatus", new QFilter[]{new QFilter("id", "in", applyIds)});
            restoreConfirmedStatus(applyBills);
        }
    }

    private void restoreConfirmedStatus(DynamicObject[] waitUpdateInfos) {
        for (DynamicObject info : waitUpdateInfos) {
            info.set("bizstatus", ScfBizStatusEnum.CONFIRMED.getValue());
        }
        SaveServiceHelper.update(waitUpdateInfos);
    }
}
