/*
 * Reverses the audit of debts application bills. It finds the scf_findebtsbill records whose
 * scfapplybillf7 points at any of the given bills, deletes them and removes their link records. It
 * then clears the submitter and submit time and sets the business status back to the APPLYING
 * value. getSelector adds the three fields that updateSubmitInfo writes, so they are loaded before
 * process runs.
 */
package kd.tmc.scf.business.opservice.debtsapply;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/*
 *    反审核：删除下游单据(scf_findebtsbill)，业务状态恢复为申请中
 *
 * */
public class DebtsApplyBillUnAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("submiter");
        selector.add("submittime");
        selector.add("bizstatus");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        List<Long> ids = Arrays.stream(dataEntities).map(o -> o.getLong("id")).collect(Collectors.toList());
        // One query covers the whole batch: the in-filter matches every downstream bill linked to
        // any selected id, and only the id field is loaded.
        DynamicObject[] finBill = TmcDataServiceHelper.load("scf_findebtsbill", "id", new QFilter[]{new QFilter("scfapplybillf7", "in", ids)});
        if (EmptyUtil.isNoEmpty(finBill)) {
            List<Long> billIds = Arrays.stream(finBill).map(o -> o.getLong("id")).collect(Collectors.toList());
            DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType("scf_findebtsbill"), billIds.toArray());

            // 删除源单与下游单据的关联关系
            for (Long id : ids) {
                // Each source id is unlinked from the full list of deleted bill ids, not only its
                // own, because billIds is not grouped per source.
                TmcBotpHelper.deleteRation("scf_findebtsbill", id, billIds.toArray(new Long[billIds.size()]));
            }
        }
        // 清空提交人、提交日期，业务状态恢复为申请中
        this.updateSubmitInfo(dataEntities);
    }

    /* 更新申请单提交人(为空),提交时间(为空),业务状态(申请中) */
    private void updateSubmitInfo(DynamicObject[] waitUpdateInfos) {
        for (DynamicObject info : waitUpdateInfos) {
            info.set("submiter", null);
            info.set("submittime", null);
            info.set("bizstatus", ScfBizStatusEnum.APPLYING.getValue()); //申请中
        }
    }
}
