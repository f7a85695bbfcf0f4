/*
 * Tests the repay bill's operations. It covers save and submit checks, audit settling the debts
 * bill and returning credit, and unaudit undoing that and removing pushed pay bills. It also
 * covers delete, push2pay with its inner account path, and the pay bill writing back
 * orglockpayamt. Cases start from repay(), which stores an apply bill, a debts bill and a repay
 * bill of 100, chained by references.
 */
package kd.tmc.scf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.enums.AcctClassifyEnum;
import kd.tmc.scf.common.enums.FinTypeEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

public class FinRepayBillTest extends ScfFixture {

    private static final String REPAY = "scf_finrepaybill";
    private static final String YETREPAY = ScfBizStatusEnum.YETREPAY.getValue();

    /** A repay bill of a repaying debts bill (amount 100, credit occupied) pushed from a repaying apply bill. */
    private static DynamicObject repay(String billStatus, Object... fields) {
        DynamicObject apply = valid("scf_debtsapplybill", "billstatus", C, "bizstatus", REPAYING);
        // The debts bill owes 100 with both limits occupied, so audit can be seen clearing
        // norepayamt and usedamt and unaudit restoring them.
        DynamicObject debts = occupied(valid("scf_findebtsbill", "billstatus", C, "bizstatus", REPAYING, "scfapplybillf7", apply,
                "norepayamt", amt(100), "creditlimit", limit(), "orgcreditlimit", limit()));
        DynamicObject repay = stored(REPAY, "billstatus", billStatus, "findebtsbillf7", debts, "amount", amt(100),
                "currency", CNY, "bizdate", day(5));
        return put(repay, fields);
    }

    private static DynamicObject debts(DynamicObject repay) {
        // The repay bill is reloaded so its debts bill reference comes from the store, then that
        // debts bill is reloaded.
        return reload(reload(repay).getDynamicObject("findebtsbillf7"));
    }

    private static DynamicObject innerAccount() {
        return stored("bd_accountbanks", "acctclassify", AcctClassifyEnum.INNER_ACCOUNT.getValue());
    }

    @Test
    public void saveRefusesAMissingDebtsBillOrPayAccountAndADebtsBillChosenTwice() {
        DynamicObject repay = repay(A);
        ok(op("save", repay));
        // Refused on save: no findebtsbillf7, genapplypaybill without applypayacct, and a second
        // repay bill for the same debts bill.
        refused(op("save", stored(REPAY)), "该单据“供应链融资债务处理编号”不能为空");
        refused(op("save", repay(A, "genapplypaybill", true)), "“申请公司付款账户”不能为空");
        refused(op("save", stored(REPAY, "findebtsbillf7", debts(repay))), "该债务业务处理已进行过选单");
    }

    @Test
    public void submitStampsTheSubmitterAndRefusesAnEmptyBizdate() {
        DynamicObject repay = repay(A);
        ok(op("submit", repay));
        assertEquals(B, reload(repay).getString("billstatus"));
        assertEquals(USER.getPkValue(), reload(repay).get("submiter"));
        refused(op("submit", repay(A, "bizdate", null)), "该单据“还款日期”不能为空");
    }

    @Test
    public void unsubmitClearsTheSubmitter() {
        DynamicObject repay = repay(B, "submiter", USER.getPkValue(), "submittime", day(0));
        ok(op("unsubmit", repay));
        assertEquals(A, reload(repay).getString("billstatus"));
        assertNull(reload(repay).get("submiter"));
        assertNull(reload(repay).get("submittime"));
    }

    @Test
    public void auditRepaysTheDebtsBillAndReturnsItsCredit() {
        DynamicObject repay = repay(B);
        ok(op("audit", repay));
        DynamicObject debts = debts(repay);
        assertEquals(YETREPAY, debts.getString("bizstatus"));
        // Repaid 100 against 100 owed leaves norepayamt 0, and both the debts bill and the apply
        // bill become repaid.
        assertEquals(amt(100), debts.getBigDecimal("yetrepayamt"));
        assertEquals(amt(0), debts.getBigDecimal("norepayamt"));
        assertEquals(day(5), debts.getDate("repaydate"));
        assertEquals(USER.getPkValue(), debts.get("repayer"));
        assertEquals(YETREPAY, reload(debts.getDynamicObject("scfapplybillf7")).getString("bizstatus"));
        assertUsed(0, debts.getDynamicObject("creditlimit"));
        assertUsed(0, debts.getDynamicObject("orgcreditlimit"));
    }

    @Test
    public void unauditUndoesTheRepaymentAndDeletesThePushedPayBill() {
        DynamicObject repay = repay(B);
        ok(op("audit", repay));
        ok(op("push2pay", repay));
        DynamicObject payBill = target(repay, "cas_paybill");
        ok(op("unaudit", repay));
        DynamicObject debts = debts(repay);
        assertEquals(REPAYING, debts.getString("bizstatus"));
        assertEquals(amt(100), debts.getBigDecimal("norepayamt"));
        assertEquals(REPAYING, reload(debts.getDynamicObject("scfapplybillf7")).getString("bizstatus"));
        assertUsed(100, debts.getDynamicObject("creditlimit"));
        // Unaudit restores norepayamt, the repaying statuses and 100 used, and deletes the pay
        // bill while it is still saved.
        assertNull(reload(payBill));

        ok(op("audit", repay));
        ok(op("push2pay", repay));
        put(target(repay, "cas_paybill"), "billstatus", B);
        // With the pay bill in status B, unaudit is refused by a message that starts like
        // checkTargetBills' text and names that pay bill's number.
        refused(op("unaudit", repay), "已存在下游单据" + target(repay, "cas_paybill").getString("billno"));
    }

    @Test
    public void innerAccountPathPushesAnInnerPayBillAndUnauditTakesBothBack() {
        // An inner account as applypayacct makes push2pay also create an ifm_transhandlebill.
        DynamicObject repay = repay(B, "genapplypaybill", true, "applypayacct", innerAccount());
        ok(op("audit", repay));
        ok(op("push2pay", repay));
        DynamicObject payBill = target(repay, "cas_paybill");
        DynamicObject innerBill = target(repay, "ifm_transhandlebill");
        assertNotNull(innerBill);
        // Even with the pay bill in status C, unaudit here deletes it and zeroes orglockpayamt,
        // while the inner bill stays.
        put(payBill, "billstatus", C);
        ok(op("unaudit", repay));
        assertNull(reload(payBill));
        assertEquals(amt(0), reload(repay).getBigDecimal("orglockpayamt"));
        assertNotNull(reload(innerBill));

        // With fintype zikai no inner bill is pushed, and a pay bill in status B blocks unaudit as
        // on the plain path.
        DynamicObject zikai = repay(C, "genapplypaybill", true, "applypayacct", innerAccount(), "fintype", FinTypeEnum.ZIKAI.getValue());
        ok(op("push2pay", zikai));
        assertNull(target(zikai, "ifm_transhandlebill"));
        put(target(zikai, "cas_paybill"), "billstatus", B);
        refused(op("unaudit", zikai), "已存在下游单据");
    }

    @Test
    public void deleteConfirmsTheDebtsBillAndItsApplyBillAgain() {
        DynamicObject repay = repay(A);
        ok(op("delete", repay));
        assertNull(reload(repay));
        DynamicObject debts = reload(repay.getDynamicObject("findebtsbillf7"));
        // Deleting the repay bill puts the debts bill and its apply bill back to confirmed.
        assertEquals(CONFIRMED, debts.getString("bizstatus"));
        assertEquals(CONFIRMED, reload(debts.getDynamicObject("scfapplybillf7")).getString("bizstatus"));
    }

    @Test
    public void push2payPushesALinkedPayBillFromAnAuditedBill() {
        DynamicObject repay = repay(C);
        ok(op("push2pay", repay));
        // The pay bill carries the repay amount of 100, and without genapplypaybill no inner bill
        // is pushed.
        assertEquals(amt(100), target(repay, "cas_paybill").getBigDecimal("amount"));
        assertNull(target(repay, "ifm_transhandlebill"));
        refused(op("push2pay", repay(B)), "已审核的供应链融资还款处理才能进行此操作");
    }

    @Test
    public void payBillWriteBackLocksTheRepayAmountAndChecksOtherOperations() {
        DynamicObject repay = repay(C);
        ok(op("push2pay", repay));
        DynamicObject payBill = target(repay, "cas_paybill");
        // Pushing locks the full 100 on the repay bill.
        assertEquals(amt(100), reload(repay).getBigDecimal("orglockpayamt"));
        // Expected lock after each pay bill operation in turn: chargeback frees it to 0, submit
        // and audit lock 100, renote frees it to 0.
        String[] opKeys = {"chargeback", "submit", "audit", "renote"};
        long[] locked = {0, 100, 100, 0};
        for (int i = 0; i < opKeys.length; i++) {
            ok(op(opKeys[i], payBill));
            assertEquals(amt(locked[i]), reload(repay).getBigDecimal("orglockpayamt"));
        }
        // An amount of 101 differs from the repay bill's 100, so audit is refused; a different
        // currency then refuses unaudit.
        put(payBill, "amount", amt(101));
        refused(op("audit", payBill), "金额");
        put(payBill, "amount", amt(100), "currency", stored("bd_currency"));
        refused(op("unaudit", payBill), "币别");
        // Deleting the pay bill frees the lock back to 0.
        ok(op("delete", payBill));
        assertEquals(amt(0), reload(repay).getBigDecimal("orglockpayamt"));
    }
}
