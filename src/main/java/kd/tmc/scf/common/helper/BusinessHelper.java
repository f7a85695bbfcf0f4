/*
 * Shared steps for supply chain finance operations. These steps write a business status back onto
 * source apply bills, turn downstream bills into a refusal message, and push or remove pay and
 * receipt bills through TmcOperateServiceHelper. Lookups go by primary key through QFilter "in"
 * filters. The push and delete helpers let the operation runner raise on failure.
 */
package kd.tmc.scf.common.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 供应链融资公共业务处理
 */
public class BusinessHelper {

    /**
     * 更新单据来源申请单(scfapplybillf7)的业务状态
     */
    public static void updateApplyBillStatus(DynamicObject[] bills, String bizStatus) {
        // Bills without a source apply bill are skipped, so a batch may yield fewer ids than
        // bills, or none.
        Object[] applyIds = Arrays.stream(bills).filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("scfapplybillf7")))
                .map(o -> o.getDynamicObject("scfapplybillf7").getPkValue()).toArray();
        // With no ids, nothing is loaded or saved.
        if (EmptyUtil.isNoEmpty(applyIds)) {
            // Only bizstatus is loaded; an id repeated in applyIds loads that apply bill once.
            DynamicObject[] applyBills = TmcDataServiceHelper.load("scf_debtsapplybill", "bizstatus", new QFilter[]{new QFilter("id", "in", applyIds)});
            for (DynamicObject applyBill : applyBills) {
                applyBill.set("bizstatus", bizStatus);
            }
            SaveServiceHelper.save(applyBills);
        }
    }

    /**
     * 校验下游单据，存在时返回提示信息，不存在时返回空串
     */
    public static String checkTargetBills(String entityName, Long id) {
        return checkTargetBills(entityName, id, false);
    }

    /**
     * 校验下游单据，ignoreSaved为true时不计暂存状态的下游单据
     */
    public static String checkTargetBills(String entityName, Long id, boolean ignoreSaved) {
        // Maps each downstream entity name to the ids of its bills pushed from this one.
        Map<String, HashSet<Long>> targetBills = BFTrackerServiceHelper.findTargetBills(entityName, new Long[]{id});
        StringJoiner billNos = new StringJoiner("、");
        for (Map.Entry<String, HashSet<Long>> entry : targetBills.entrySet()) {
            DynamicObject[] bills = TmcDataServiceHelper.load(entry.getKey(), "billno,billstatus", new QFilter[]{new QFilter("id", "in", entry.getValue())});
            for (DynamicObject bill : bills) {
                // With ignoreSaved, bills still in the saved status are left out, so only bills in
                // other statuses block.
                if (!ignoreSaved || !BillStatusEnum.SAVE.getValue().equals(bill.getString("billstatus"))) {
                    billNos.add(bill.getString("billno"));
                }
            }
        }
        // An empty string, not null, means nothing blocks.
        if (billNos.length() == 0) {
            return "";
        }
        // Numbers are joined with 、, so blocking bills numbered X and Y appear as X、Y in the
        // message.
        return String.format(ResManager.loadKDString("已存在下游单据%s，请先处理下游单据。", "BusinessHelper_0", "tmc-scf-common"), billNos);
    }

    /**
     * 下推付款单，失败时抛出异常
     */
    public static void push2Paybill(String opKey, String entityName, DynamicObject[] bills) {
        // Passing true makes a failed push raise instead of returning a result.
        TmcOperateServiceHelper.execOperate(opKey, entityName, bills, OperateOption.create(), true);
    }

    /**
     * 下推内部结算付款单
     */
    public static void pushInnerSettlePayBill(DynamicObject bill, String entityName, boolean throwOnFailure) {
        TmcOperateServiceHelper.execOperate("push2innerpay", entityName, new DynamicObject[]{bill}, OperateOption.create(), throwOnFailure);
    }

    /**
     * 删除收付款单：已审核的先反审核，已提交的先撤销提交
     */
    public static void deleteRecOrPayBill(DynamicObject bill) {
        String entityName = bill.getDataEntityType().getName();
        Object[] pks = new Object[]{bill.getPkValue()};
        // The status of the object as passed, not a reloaded one, decides the undo step.
        String billStatus = bill.getString("billstatus");
        if (BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
            // An audited bill is unaudited and a submitted one unsubmitted before delete; each
            // call raises on failure, so delete is not reached after a failed undo.
            TmcOperateServiceHelper.execOperate("unaudit", entityName, pks, OperateOption.create(), true);
        } else if (BillStatusEnum.SUBMIT.getValue().equals(billStatus)) {
            TmcOperateServiceHelper.execOperate("unsubmit", entityName, pks, OperateOption.create(), true);
        }
        TmcOperateServiceHelper.execOperate("delete", entityName, pks, OperateOption.create(), true);
    }
}
