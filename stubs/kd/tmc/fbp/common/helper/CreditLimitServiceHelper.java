// Stand-in for the treasury base library (kd.tmc.fbp): the credit ledger. It keeps the usedamt of the
// cfm_creditlimit records that a bill's creditlimit and orgcreditlimit reference, and remembers what
// each bill occupies and what each return gave back, so that both can be undone.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.model.interest.ReturnCreditLimitInfo;

public class CreditLimitServiceHelper {

    /** Bill (entity#id) or return (entity#id#returnBillId) to the amount it moved on each limit id. */
    private static final Map<String, Map<Long, BigDecimal>> RECORDS = new HashMap<>();

    /** Occupies the bill's amount on its limits, replacing what it occupied before. */
    public static void confirmCreditLimit(DynamicObject bill, DynamicObject srcBill, boolean preOccupy) {
        cancelCreditLimit(bill, srcBill, preOccupy);
        BigDecimal amount = stored(name(bill), bill.getPkValue()).getBigDecimal("amount");
        move(name(bill) + "#" + bill.getPkValue(), name(bill), bill.getPkValue(), amount, amount);
    }

    /** Releases what the bill occupies. */
    public static void cancelCreditLimit(DynamicObject bill, DynamicObject srcBill, boolean preOccupy) {
        undo(name(bill) + "#" + bill.getPkValue());
    }

    public static void returnCreditLimit(DynamicObject bill, DynamicObject srcBill, boolean preOccupy, BigDecimal amount, Long returnBillId) {
        move(name(bill) + "#" + bill.getPkValue() + "#" + returnBillId, name(bill), bill.getPkValue(), amount.negate(), amount.negate());
    }

    public static void cancelReturnCreditLimit(DynamicObject bill, DynamicObject srcBill, boolean preOccupy, BigDecimal amount, Long returnBillId) {
        undo(name(bill) + "#" + bill.getPkValue() + "#" + returnBillId);
    }

    /** Gives back entry 1 of each info on creditlimit and entry 2 on orgcreditlimit, recorded under bizBillId. */
    public static void batchRreturnCreditLimit(List<ReturnCreditLimitInfo> infos) {
        for (ReturnCreditLimitInfo info : infos) {
            Map<Long, BigDecimal> entries = info.getEntryReturnAmtMap();
            move(info.getEntityName() + "#" + info.getId() + "#" + info.getBizBillId(), info.getEntityName(), info.getId(),
                    entries.getOrDefault(1L, info.getReturnAmt()).negate(), entries.getOrDefault(2L, info.getReturnAmt()).negate());
        }
    }

    public static void batchCancelReturnCreditLimit(List<ReturnCreditLimitInfo> infos) {
        for (ReturnCreditLimitInfo info : infos) {
            undo(info.getEntityName() + "#" + info.getId() + "#" + info.getBizBillId());
        }
    }

    private static String name(DynamicObject bill) {
        return bill.getDataEntityType().getName();
    }

    private static DynamicObject stored(String entity, Object pk) {
        return BusinessDataServiceHelper.loadSingle(pk, entity, "amount,creditlimit,orgcreditlimit");
    }

    /** Moves usedamt of the stored bill's creditlimit and orgcreditlimit, and records it under the key. */
    private static void move(String key, String entity, Object pk, BigDecimal creditAmount, BigDecimal orgAmount) {
        DynamicObject bill = stored(entity, pk);
        Map<Long, BigDecimal> moved = new HashMap<>();
        for (String field : new String[]{"creditlimit", "orgcreditlimit"}) {
            DynamicObject limit = bill.getDynamicObject(field);
            if (limit != null) {
                moved.merge((Long) limit.getPkValue(), "creditlimit".equals(field) ? creditAmount : orgAmount, BigDecimal::add);
            }
        }
        moved.forEach(CreditLimitServiceHelper::addUsedAmount);
        RECORDS.put(key, moved);
    }

    private static void undo(String key) {
        Map<Long, BigDecimal> moved = RECORDS.remove(key);
        if (moved != null) {
            moved.forEach((limitId, amount) -> addUsedAmount(limitId, amount.negate()));
        }
    }

    private static void addUsedAmount(Long limitId, BigDecimal amount) {
        DynamicObject limit = BusinessDataServiceHelper.loadSingle(limitId, "cfm_creditlimit", "usedamt");
        limit.set("usedamt", limit.getBigDecimal("usedamt").add(amount));
        SaveServiceHelper.save(new DynamicObject[]{limit});
    }
}
