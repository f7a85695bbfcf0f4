/*
 * Tests the debts bill's operations. It covers save and submit checks, credit occupied on submit
 * and released on unsubmit and return draft, and audit copying fields back to the apply bill. It
 * also covers the confirm, repay, return draft and back steps with their undo operations. Most
 * cases start from debts(), so each operation can be checked on both the debts bill and its apply
 * bill. Messages are matched by fragment, and some by whole text to show which check is reported
 * first.
 */
package kd.tmc.scf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tmc.fbp.common.util.DateUtils;

public class FinDebtsBillTest extends ScfFixture {

    private static final String DEBTS = "scf_findebtsbill";

    /** An audited debts bill in the given business status, pushed from an apply bill in the same status. */
    private static DynamicObject debts(String bizStatus, Object... fields) {
        // Both bills get status C and the given business status; extra fields override the debts
        // bill's only, such as "billstatus", B for an unaudited one.
        DynamicObject apply = valid("scf_debtsapplybill", "billstatus", C, "bizstatus", bizStatus);
        DynamicObject debts = valid(DEBTS, "billstatus", C, "bizstatus", bizStatus, "scfapplybillf7", apply);
        return put(debts, fields);
    }

    private static DynamicObject apply(DynamicObject debts) {
        // The debts bill is reloaded first so the apply bill reference comes from the store, then
        // that apply bill is reloaded.
        return reload(reload(debts).getDynamicObject("scfapplybillf7"));
    }

    @Test
    public void saveRefusesAZeroAmountAndAnApplyBillChosenByAnotherDebtsBill() {
        DynamicObject apply = valid("scf_debtsapplybill");
        ok(op("save", draft(DEBTS, "scfapplybillf7", apply)));
        // A second debts bill choosing the same apply bill is refused.
        refused(op("save", draft(DEBTS, "scfapplybillf7", apply)), "该申请业务处理已进行过选单");
        refused(op("save", draft(DEBTS, "contractamount", amt(0))), "合同金额必须大于0");
    }

    @Test
    public void submitOccupiesCreditAndRefusesAnOnlineChannelWithANonBankFunder() {
        // Two separate limits show submit occupying the bill's 100 on both the credit limit and
        // the org credit limit.
        DynamicObject creditLimit = limit(), orgLimit = limit();
        DynamicObject debts = valid(DEBTS, "billstatus", A, "creditlimit", creditLimit, "orgcreditlimit", orgLimit);
        ok(op("submit", debts));
        assertEquals(B, reload(debts).getString("billstatus"));
        assertEquals(USER.getPkValue(), reload(debts).get("submiter"));
        assertUsed(100, creditLimit);
        assertUsed(100, orgLimit);
        DynamicObject funder = stored("bd_finorginfo", "isbank", false);
        // A funder with isbank false is refused only together with the online channel; with the
        // default channel the same funder passes.
        refused(op("submit", valid(DEBTS, "funder", funder, "tradechannel", "online")), "该单据维护的资金方不支持在线办理");
        ok(op("submit", valid(DEBTS, "funder", funder)));
    }

    @Test
    public void unsubmitClearsTheStampsAndReleasesCredit() {
        DynamicObject creditLimit = limit();
        DynamicObject debts = valid(DEBTS, "billstatus", A, "creditlimit", creditLimit);
        ok(op("submit", debts));
        ok(op("unsubmit", debts));
        assertEquals(A, reload(debts).getString("billstatus"));
        assertNull(reload(debts).get("submiter"));
        assertNull(reload(debts).get("submittime"));
        // Unsubmit gives back the 100, leaving usedamt at 0.
        assertUsed(0, creditLimit);
    }

    @Test
    public void auditCopiesTypeDatesAndTermBackOntoTheApplyBill() {
        DynamicObject scfType = stored("scf_type");
        // Dates and term differ from each other so each copied field can be told apart on the
        // apply bill.
        DynamicObject debts = debts(REGISTERING, "billstatus", B, "scftype", scfType, "startdate", day(2), "enddate", day(9),
                "term", "7", "loandate", day(3));
        ok(op("audit", debts));
        assertEquals(C, reload(debts).getString("billstatus"));
        DynamicObject apply = apply(debts);
        assertEquals(scfType, apply.getDynamicObject("scftype"));
        assertEquals(day(2), apply.getDate("startdate"));
        assertEquals(day(9), apply.getDate("enddate"));
        assertEquals("7", apply.getString("term"));
        assertEquals(day(3), apply.getDate("loandate"));
    }

    @Test
    public void unauditNeedsTheRegisteringStatus() {
        DynamicObject debts = debts(REGISTERING);
        ok(op("unaudit", debts));
        assertStatus(A, REGISTERING, debts);
        // Only a registering bill can be unaudited; a confirmed one is refused.
        refused(op("unaudit", debts(CONFIRMED)), "不为“登记中”，不允许操作反审核");
    }

    @Test
    public void deleteRemovesABillNotPushedFromAnApplyBill() {
        DynamicObject debts = valid(DEBTS, "billstatus", A);
        ok(op("delete", debts));
        assertNull(reload(debts));
        // A bill pushed from an apply bill is refused by delete even in status A.
        refused(op("delete", debts(APPLYING, "billstatus", A)), "不能直接删除");
    }

    @Test
    public void modifyPassesABatchWithASavedBillAndRefusesOneWithNone() {
        ok(op("modify", valid(DEBTS, "billstatus", C), valid(DEBTS, "billstatus", A)));
        refused(op("modify", valid(DEBTS, "billstatus", B)), "只能修改暂存状态的数据。");
    }

    @Test
    public void confirmStampsTheConfirmerOnTheBillAndItsApplyBill() {
        DynamicObject apply = valid("scf_debtsapplybill", "billstatus", C);
        ok(op("push2findebts", apply));
        DynamicObject debts = target(apply, "scf_findebtsbill");
        // The pushed debts bill is registering, so submit, audit and confirm pass in this order.
        for (String opKey : new String[]{"submit", "audit", "confirm"}) {
            ok(op(opKey, debts));
        }
        for (DynamicObject bill : new DynamicObject[]{reload(debts), apply(debts)}) {
            assertEquals(CONFIRMED, bill.getString("bizstatus"));
            assertEquals(USER.getPkValue(), bill.get("confirmer"));
            assertNotNull(bill.get("confirmtime"));
            // Both bills get the current user as confirmer and ORG as confirming org.
            assertEquals(ORG.getPkValue(), bill.get("confirmorg"));
        }
        // Online channel, status B and an already confirmed bill each refuse confirm; the last is
        // the bill just confirmed.
        refused(op("confirm", debts(REGISTERING, "tradechannel", "online")), "不允许操作确权");
        refused(op("confirm", debts(REGISTERING, "billstatus", B)), "单据状态不为“已审核”，不允许操作确权");
        refused(op("confirm", debts), "业务状态不为“登记中”，不允许操作确权");
    }

    @Test
    public void cancelconfirmClearsTheConfirmerOnBoth() {
        DynamicObject debts = debts(REGISTERING);
        ok(op("confirm", debts));
        ok(op("cancelconfirm", debts));
        for (DynamicObject bill : new DynamicObject[]{reload(debts), apply(debts)}) {
            assertEquals(REGISTERING, bill.getString("bizstatus"));
            assertNull(bill.get("confirmer"));
            assertNull(bill.get("confirmorg"));
        }
    }

    @Test
    public void cancelconfirmAndCancelrepayReportOnlyTheFirstFailedCheck() {
        // This bill fails both the channel and the bill status check, yet only the channel is
        // named, so the channel is checked first and checking stops at the first failure.
        OperationResult online = op("cancelconfirm", debts(CONFIRMED, "billstatus", B, "tradechannel", "online"));
        assertEquals("该供应链融资单的交易渠道为“银企互联”,不允许操作取消确权", online.getMessage());
        OperationResult unaudited = op("cancelconfirm", debts(REGISTERING, "billstatus", B));
        assertEquals("该供应链融资单的单据状态不为“已审核”，不允许操作取消确权。", unaudited.getMessage());
        refused(op("cancelconfirm", debts(REGISTERING)), "业务状态不为“已确权”，不允许操作取消确权");
        // Cancelrepay likewise checks the bill status before the business status.
        assertEquals("该供应链融资单的单据状态不为“已审核”，不允许操作取消还款。", op("cancelrepay", debts(CONFIRMED, "billstatus", B)).getMessage());
        assertEquals("该供应链融资单的业务状态不为“还款中”，不允许操作取消还款。", op("cancelrepay", debts(CONFIRMED)).getMessage());
    }

    @Test
    public void repayPushesOneRepayBillAndMarksBothRepaying() {
        DynamicObject debts = debts(CONFIRMED);
        ok(op("repay", debts));
        DynamicObject repay = target(debts, "scf_finrepaybill");
        // findebtsbillf7 links the repay bill back to the debts bill.
        assertEquals(debts.getPkValue(), repay.getDynamicObject("findebtsbillf7").getPkValue());
        assertStatus(C, REPAYING, debts);
        assertEquals(REPAYING, apply(debts).getString("bizstatus"));
        refused(op("repay", debts), "不允许重复下推");
        refused(op("repay", debts(REGISTERING)), "业务状态不为“已确权”，不允许操作还款");
        refused(op("repay", debts(CONFIRMED, "billstatus", B)), "单据状态不为“已审核”，不允许操作还款");
    }

    @Test
    public void repayDeletesTheRepayBillsAlreadyPushedWhenAPushFails() {
        // good can be repaid; bad sets genapplypaybill without a pay account, so its push fails.
        DynamicObject good = debts(CONFIRMED), bad = debts(CONFIRMED, "genapplypaybill", true);
        refused(op("repay", good, bad), "“申请公司付款账户”不能为空");
        // After the failed batch, good has no repay bill and stays confirmed.
        assertNull(target(good, "scf_finrepaybill"));
        assertStatus(C, CONFIRMED, good);
    }

    @Test
    public void cancelrepayDeletesTheSavedRepayBillAndRefusesOnePastSaved() {
        DynamicObject debts = debts(CONFIRMED);
        ok(op("repay", debts));
        DynamicObject repay = target(debts, "scf_finrepaybill");
        ok(op("cancelrepay", debts));
        assertNull(reload(repay));
        assertStatus(C, CONFIRMED, debts);
        assertEquals(CONFIRMED, apply(debts).getString("bizstatus"));

        ok(op("repay", debts));
        // Once the repay bill reaches status B, cancelrepay is refused and that bill must be
        // undone first.
        put(target(debts, "scf_finrepaybill"), "billstatus", B);
        refused(op("cancelrepay", debts), "不是暂存状态，请先反向操作下游单据");
    }

    @Test
    public void beforereturndraftPassesABatchWithAnAuditedConfirmedOfflineBill() {
        // A batch passes when one bill qualifies; alone, the online registering bill fails both
        // checks and both messages are reported.
        ok(op("beforereturndraft", debts(CONFIRMED), debts(REGISTERING, "tradechannel", "online")));
        OperationResult result = op("beforereturndraft", debts(REGISTERING, "tradechannel", "online"));
        refused(result, "只有单据状态为“已审核”且业务状态为“已确权”才可以退票", "当交易渠道=银企直连,不允许直接操作退票");
    }

    @Test
    public void returndraftRefundsBothAndReleasesCredit() {
        DynamicObject creditLimit = limit();
        // Credit is occupied first so its release to 0 can be seen.
        DynamicObject debts = occupied(debts(CONFIRMED, "creditlimit", creditLimit));
        OperateOption option = OperateOption.create();
        // The date is given as text with a midnight time; the stored returndraftdate equals the
        // same day parsed date-only.
        option.setVariableValue("returndraftdate", "2026-03-01 00:00:00");
        option.setVariableValue("returndraftreason", "票据瑕疵");
        ok(op(option, "returndraft", debts));
        for (DynamicObject bill : new DynamicObject[]{reload(debts), apply(debts)}) {
            assertEquals(REFUNDED, bill.getString("bizstatus"));
            assertEquals(DateUtils.stringToDate("2026-03-01", "yyyy-MM-dd"), bill.getDate("returndraftdate"));
            assertEquals("票据瑕疵", bill.getString("returndraftreason"));
        }
        assertUsed(0, creditLimit);
        DynamicObject today = debts(CONFIRMED);
        ok(op("returndraft", today));
        // Without the option variables, returndraftdate falls back to the current date.
        assertEquals(DateUtils.getCurrentDate(), reload(today).getDate("returndraftdate"));
        refused(op("returndraft", debts(CONFIRMED, "tradechannel", "online")), "该单据交易渠道为银企直连,不允许直接操作退票");
    }

    @Test
    public void cancelreturndraftConfirmsBothAgainAndOccupiesCredit() {
        DynamicObject creditLimit = limit();
        DynamicObject debts = debts(CONFIRMED, "creditlimit", creditLimit);
        ok(op("returndraft", debts));
        ok(op("cancelreturndraft", debts));
        for (DynamicObject bill : new DynamicObject[]{reload(debts), apply(debts)}) {
            assertEquals(CONFIRMED, bill.getString("bizstatus"));
            assertNull(bill.get("returndraftdate"));
            assertNull(bill.get("returndraftreason"));
        }
        // Cancelling the return occupies the 100 again; a second cancel is refused because the
        // bill is no longer refunded.
        assertUsed(100, creditLimit);
        refused(op("cancelreturndraft", debts), "业务状态为“已退票”才可以操作取消退票");
    }

    @Test
    public void creditFollowsSubmitReturnCancelledReturnAndUnsubmit() {
        DynamicObject creditLimit = limit(), orgLimit = limit();
        DynamicObject debts = debts(CONFIRMED, "billstatus", A, "creditlimit", creditLimit, "orgcreditlimit", orgLimit);
        ok(op("submit", debts));
        // Submitting twice still leaves 100 used, so a repeated submit does not occupy again.
        ok(op("submit", debts));
        assertUsed(100, creditLimit);
        // Return draft needs an audited bill, so status C is stored directly first.
        put(debts, "billstatus", C);
        ok(op("returndraft", debts));
        // Return draft releases the org limit, cancelreturndraft occupies it again, and unsubmit
        // releases both limits.
        assertUsed(0, orgLimit);
        ok(op("cancelreturndraft", debts));
        assertUsed(100, orgLimit);
        ok(op("unsubmit", debts));
        assertUsed(0, creditLimit);
        assertUsed(0, orgLimit);
    }

    @Test
    public void beforebackPassesABatchWithASavedBillPushedFromAnApplyBill() {
        // The first batch has a saved bill pushed from an apply bill; in the second the pushed
        // bill is audited and the saved one has no apply bill, so none qualifies.
        ok(op("beforeback", debts(APPLYING, "billstatus", A), valid(DEBTS, "billstatus", A)));
        refused(op("beforeback", valid(DEBTS, "billstatus", A), debts(APPLYING)), "不允许操作打回");
    }

    @Test
    public void backReturnsTheApplyBillAndDeletesTheDebtsBill() {
        DynamicObject debts = debts(CONFIRMED, "billstatus", A);
        DynamicObject apply = apply(debts);
        OperateOption option = OperateOption.create();
        // The reason passed as an option variable ends up on the apply bill.
        option.setVariableValue("backreason", "资料不全");
        ok(op(option, "back", debts));
        assertNull(reload(debts));
        assertStatus(A, APPLYING, apply);
        assertEquals(USER.getPkValue(), reload(apply).get("backer"));
        assertNotNull(reload(apply).get("backtime"));
        assertEquals("资料不全", reload(apply).getString("backreason"));
        // debts(APPLYING) keeps status C, so back is refused.
        refused(op("back", debts(APPLYING)), "不允许操作打回");
    }
}
