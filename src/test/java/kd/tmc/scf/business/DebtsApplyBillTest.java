/*
 * Tests the apply bill's operations through op: save and submit with amount, date and payee
 * checks, unsubmit, audit, unaudit removing the pushed debts bill, modify on batches, and
 * push2findebts. Each case asserts ok or refused with part of the expected message. It then
 * reloads stored bills to check statuses, stamps and links.
 */
package kd.tmc.scf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcBotpHelper;

public class DebtsApplyBillTest extends ScfFixture {

    private static final String APPLY = "scf_debtsapplybill";

    @Test
    public void saveStoresTheBillAndRefusesZeroAmountsAndEndDateNotAfterStart() {
        DynamicObject apply = draft(APPLY);
        ok(op("save", apply));
        assertStatus(A, APPLYING, apply);
        // Each refused save sets one field: a zero amount, draft amount or contract amount, or an
        // end date of day(0).
        refused(op("save", draft(APPLY, "amount", amt(0))), "融资金额必须大于0");
        refused(op("save", draft(APPLY, "draftamount", amt(0))), "发票金额必须大于0");
        refused(op("save", draft(APPLY, "contractamount", amt(0))), "合同金额必须大于0");
        refused(op("save", draft(APPLY, "enddate", day(0))), "到期日必须大于开始日");
    }

    @Test
    public void submitStampsTheSubmitterAndRefusesAMissingPayee() {
        DynamicObject apply = valid(APPLY, "billstatus", A);
        ok(op("submit", apply));
        DynamicObject stored = reload(apply);
        assertEquals(B, stored.getString("billstatus"));
        assertEquals(USER.getPkValue(), stored.get("submiter"));
        assertNotNull(stored.get("submittime"));
        refused(op("submit", valid(APPLY, "recer", null)), "收款人不能为空");
        refused(op("submit", valid(APPLY, "amount", amt(0))), "融资金额必须大于0");
    }

    @Test
    public void payeeRuleOfSaveAndSubmitDependsOnThePayeeType() {
        DynamicObject f7 = stored("bd_supplier");
        // The payee field depends on recertype: without a supplier type only the text recer
        // counts, so recerf7 alone is refused; with bd_supplier only recerf7 counts.
        refused(op("submit", valid(APPLY, "recer", null, "recerf7", f7)), "收款人不能为空");
        refused(op("submit", valid(APPLY, "recertype", "bd_supplier")), "收款人不能为空");
        ok(op("submit", valid(APPLY, "recertype", "bd_supplier", "recer", null, "recerf7", f7)));
        // On the debts bill a null recertype requires recerf7 already on save, and a recer of one
        // space counts as empty on submit.
        refused(op("save", draft("scf_findebtsbill", "recertype", null)), "收款人不能为空");
        ok(op("save", draft("scf_findebtsbill", "recertype", null, "recerf7", f7)));
        refused(op("submit", valid("scf_findebtsbill", "recer", " ")), "收款人不能为空");
    }

    @Test
    public void unsubmitClearsTheSubmitter() {
        DynamicObject apply = valid(APPLY, "billstatus", B, "submiter", USER.getPkValue(), "submittime", day(0));
        ok(op("unsubmit", apply));
        DynamicObject stored = reload(apply);
        assertEquals(A, stored.getString("billstatus"));
        assertNull(stored.get("submiter"));
        assertNull(stored.get("submittime"));
    }

    @Test
    public void auditSetsTheAuditedStatus() {
        DynamicObject apply = valid(APPLY, "billstatus", B);
        ok(op("audit", apply));
        assertStatus(C, APPLYING, apply);
    }

    @Test
    public void unauditDeletesTheDebtsBillsPushedFromItAndRefusesOnePastSaved() {
        // The confirmed status and submitter let unaudit be checked for resetting both, to
        // APPLYING and no submitter.
        DynamicObject apply = valid(APPLY, "billstatus", C, "bizstatus", CONFIRMED, "submiter", USER.getPkValue());
        ok(op("push2findebts", apply));
        DynamicObject debts = target(apply, "scf_findebtsbill");
        ok(op("unaudit", apply));
        assertStatus(A, APPLYING, apply);
        assertNull(reload(apply).get("submiter"));
        assertNull(reload(debts));
        // The push link is removed as well as the debts bill.
        assertEquals(0, TmcBotpHelper.getTargetBillIds(APPLY, apply.getPkValue(), "scf_findebtsbill").length);

        DynamicObject audited = valid(APPLY, "billstatus", C);
        ok(op("push2findebts", audited));
        // Moving the pushed debts bill to status B makes it block unaudit, and it stays stored.
        put(target(audited, "scf_findebtsbill"), "billstatus", B);
        refused(op("unaudit", audited), "已存在下游供应链融资单据");
        assertNotNull(reload(target(audited, "scf_findebtsbill")));
    }

    @Test
    public void modifyPassesABatchWithASavedBillAndRefusesOneWithNone() {
        // A batch passes when one bill is in status A; with none in A the whole call is refused.
        ok(op("modify", valid(APPLY, "billstatus", C), valid(APPLY, "billstatus", A)));
        refused(op("modify", valid(APPLY, "billstatus", C), valid(APPLY, "billstatus", B)), "只能修改暂存状态的数据。");
    }

    @Test
    public void push2findebtsMakesALinkedDebtsBillOnceFromAnAuditedBill() {
        DynamicObject apply = valid(APPLY, "billstatus", C);
        ok(op("push2findebts", apply));
        DynamicObject debts = target(apply, "scf_findebtsbill");
        assertEquals(apply.getPkValue(), debts.getDynamicObject("scfapplybillf7").getPkValue());
        assertStatus(A, REGISTERING, debts);
        // Amount and norepayamt of the pushed bill both come out as 100.
        assertEquals(amt(100), debts.getBigDecimal("amount"));
        assertEquals(amt(100), debts.getBigDecimal("norepayamt"));
        // A second push from the same bill is refused, as is a push from a bill in status B.
        refused(op("push2findebts", apply), "不允许重复生成");
        refused(op("push2findebts", valid(APPLY, "billstatus", B)), "不允许操作下推");
    }
}
