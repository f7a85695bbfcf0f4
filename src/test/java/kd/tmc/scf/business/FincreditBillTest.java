/*
 * Tests the financing credit bill ("scf_fincreditbill") operations by running them through the
 * host's operation runner against bills and credit limits held in the fixture's shared static
 * store. Each test stores its own bills with the fixture helpers and presses operations with op.
 * It then reloads from the store to check bill status, business status, stamped or cleared fields,
 * the limit's usedamt and the downstream bills linked from the credit bill. A refusal is matched
 * by a fragment of the validator message, so changing that wording breaks the test.
 */
package kd.tmc.scf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tmc.scf.common.enums.FinanceNatureEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

public class FincreditBillTest extends ScfFixture {

    /**
     * RECOURSE is the default financing nature in fincredit(); the buyback and pay-bill tests
     * replace it with "other" to reach the nature refusals.
     */
    private static final String BUYBACK = ScfBizStatusEnum.BUYBACK.getValue();
    private static final String CANCEL = ScfBizStatusEnum.CANCEL.getValue();
    private static final String RECOURSE = FinanceNatureEnum.APPLYRECOURSE.getValue();

    /**
     * Stores a bill of amount 100 in CNY with its own fresh limit at usedamt 0, so usedamt
     * assertions see only this bill's occupation; put then overlays and saves the extra pairs, so
     * a later pair such as "financenature", "other" overrides the default.
     */
    private static DynamicObject fincredit(String billStatus, String bizStatus, Object... fields) {
        DynamicObject bill = stored("scf_fincreditbill", "billstatus", billStatus, "bizstatus", bizStatus, "amount", amt(100),
                "currency", CNY, "financenature", RECOURSE, "creditlimit", limit());
        return put(bill, fields);
    }

    /**
     * Reads the limit through the reloaded bill, and assertUsed reloads the limit again, so the
     * check reads the stored usedamt rather than an in-memory copy.
     */
    private static DynamicObject creditLimit(DynamicObject fincredit) {
        return reload(fincredit).getDynamicObject("creditlimit");
    }

    @Test
    public void submitOccupiesCredit() {
        DynamicObject fincredit = fincredit(A, DOING);
        ok(op("submit", fincredit));
        assertEquals(B, reload(fincredit).getString("billstatus"));
        // The occupation equals the bill's amount, 100.
        assertUsed(100, creditLimit(fincredit));
    }

    @Test
    public void unsubmitClearsTheCommitterAndReleasesCredit() {
        // Committer and commit date are preset, so unsubmit's clearing shows up as null after the
        // reload.
        DynamicObject fincredit = fincredit(A, DOING, "commitor", USER.getPkValue(), "commitdate", day(0));
        ok(op("submit", fincredit));
        ok(op("unsubmit", fincredit));
        assertEquals(A, reload(fincredit).getString("billstatus"));
        assertNull(reload(fincredit).get("commitor"));
        assertNull(reload(fincredit).get("commitdate"));
        assertUsed(0, creditLimit(fincredit));
    }

    @Test
    public void unauditReleasesCreditAndRefusesAConfirmedBillOrOneWithPushedBills() {
        // occupied puts the credit on the limit directly, as a submit would, so the release to 0
        // can be measured without running submit and audit first.
        DynamicObject fincredit = occupied(fincredit(C, DOING));
        ok(op("unaudit", fincredit));
        assertStatus(A, DOING, fincredit);
        assertUsed(0, creditLimit(fincredit));
        refused(op("unaudit", fincredit(C, CONFIRMED)), "业务状态不为“办理中”，不允许反审核");
        // The push needs a CONFIRMED bill (see the refusal from DOING in the push test), then
        // bizstatus is set back to DOING so only the downstream-bill check can refuse; its message
        // carries the receipt bill's billno.
        DynamicObject pushed = fincredit(C, CONFIRMED);
        ok(op("push2finrec", pushed));
        put(pushed, "bizstatus", DOING);
        refused(op("unaudit", pushed), "已存在下游单据" + target(pushed, "scf_finrecbill").getString("billno"));
    }

    @Test
    public void confirmStampsTheConfirmerAndTheUsersMainOrg() {
        DynamicObject fincredit = draft("scf_fincreditbill");
        // The draft walks the whole chain from save to confirm, so confirm sees a bill audited by
        // the real operations.
        for (String opKey : new String[]{"save", "submit", "audit", "confirm"}) {
            ok(op(opKey, fincredit));
        }
        DynamicObject stored = reload(fincredit);
        assertEquals(CONFIRMED, stored.getString("bizstatus"));
        assertEquals(USER.getPkValue(), stored.get("confirmationor"));
        assertNotNull(stored.get("confirmationdate"));
        // In the fixture, ORG is both USER's mainorg and the request context's org, so this
        // equality holds whichever of the two confirm stamps.
        assertEquals(ORG.getPkValue(), stored.get("confirmationorg"));
        // A second confirm is refused because bizstatus is now CONFIRMED rather than DOING.
        refused(op("confirm", fincredit), "业务状态不为“办理中”，不允许确权");
    }

    @Test
    public void unconfirmDeletesTheSavedReceiptBillAndRefusesOnePastSaved() {
        DynamicObject fincredit = fincredit(C, CONFIRMED, "confirmationor", USER.getPkValue());
        ok(op("push2finrec", fincredit));
        DynamicObject finrec = target(fincredit, "scf_finrecbill");
        ok(op("unconfirm", fincredit));
        assertStatus(C, DOING, fincredit);
        assertNull(reload(fincredit).get("confirmationor"));
        // Both the receipt bill and its link from the credit bill are gone.
        assertNull(reload(finrec));
        assertNull(target(fincredit, "scf_finrecbill"));

        DynamicObject submitted = fincredit(C, CONFIRMED);
        ok(op("push2finrec", submitted));
        // Moving the receipt bill to B makes it "past saved", which must block unconfirm.
        put(target(submitted, "scf_finrecbill"), "billstatus", B);
        OperationResult result = op("unconfirm", submitted);
        refused(result, "已存在下游供应链融资收款单据，请先操作下游单据后，再做取消确权");
        // The messages are joined line by line, so two lines mean that two validators each
        // refused.
        assertEquals("both unconfirm validators refuse it", 2, result.getMessage().split("\n").length);
    }

    @Test
    public void cancelReturnsTheAmountToTheCreditLimit() {
        DynamicObject fincredit = occupied(fincredit(C, CONFIRMED));
        ok(op("cancel", fincredit));
        assertStatus(C, CANCEL, fincredit);
        assertUsed(0, creditLimit(fincredit));
        // A second cancel is refused once bizstatus is CANCEL.
        refused(op("cancel", fincredit), "不允许注销");
    }

    @Test
    public void uncancelUndoesTheReturn() {
        DynamicObject fincredit = occupied(fincredit(C, CONFIRMED));
        ok(op("cancel", fincredit));
        ok(op("uncancel", fincredit));
        assertStatus(C, CONFIRMED, fincredit);
        assertUsed(100, creditLimit(fincredit));
        // A second uncancel is refused once the bill is back at CONFIRMED.
        refused(op("uncancel", fincredit), "不允许取消注销");
    }

    @Test
    public void buybackReleasesCreditAndPushesAPayBillThatLocksTheBill() {
        DynamicObject fincredit = occupied(fincredit(C, CONFIRMED));
        ok(op("buyback", fincredit));
        assertStatus(C, BUYBACK, fincredit);
        assertUsed(0, creditLimit(fincredit));
        DynamicObject payBill = target(fincredit, "cas_paybill");
        assertEquals(payBill.getPkValue(), reload(fincredit).get("paybill"));
        assertEquals(payBill.getString("billno"), reload(fincredit).getString("payeebillno"));
        // The lock takes the bill's full amount of 100.
        assertEquals(amt(100), reload(fincredit).getBigDecimal("lockpayamt"));
        refused(op("buyback", fincredit(C, CONFIRMED, "financenature", "other")), "融资性质为“申请方追索”时才允许回购");
    }

    @Test
    public void unbuybackOccupiesCreditAgainAndDeletesTheSavedPayBill() {
        DynamicObject fincredit = occupied(fincredit(C, CONFIRMED));
        ok(op("buyback", fincredit));
        DynamicObject payBill = target(fincredit, "cas_paybill");
        ok(op("unbuyback", fincredit));
        assertStatus(C, CONFIRMED, fincredit);
        assertUsed(100, creditLimit(fincredit));
        assertNull(reload(payBill));
        assertNull(reload(fincredit).get("paybill"));
        assertEquals(amt(0), reload(fincredit).getBigDecimal("lockpayamt"));

        ok(op("buyback", fincredit));
        // A pay bill advanced to B blocks unbuyback.
        put(target(fincredit, "cas_paybill"), "billstatus", B);
        refused(op("unbuyback", fincredit), "已存在下游付款单据");
    }

    @Test
    public void push2finrecMakesOneLinkedReceiptBillFromAConfirmedBill() {
        DynamicObject fincredit = fincredit(C, CONFIRMED);
        ok(op("push2finrec", fincredit));
        assertEquals(fincredit.getPkValue(), target(fincredit, "scf_finrecbill").getDynamicObject("fincreditbillf7").getPkValue());
        refused(op("push2finrec", fincredit), "已存在下游单据");
        // Push is refused from DOING, so only a confirmed bill can be pushed.
        refused(op("push2finrec", fincredit(C, DOING)), "不允许登记供应链融资收款");
    }

    @Test
    public void payBillWriteBackLocksOnSaveAndSubmitAndClearsOnDeleteChargebackAndRenote() {
        DynamicObject fincredit = fincredit(C, BUYBACK);
        // Built directly rather than by buyback: the pay bill points back through sourcebilltype
        // and sourcebillid, with 60, less than the bill's 100.
        DynamicObject payBill = stored("cas_paybill", "billstatus", A, "sourcebilltype", "scf_fincreditbill",
                "sourcebillid", fincredit.getPkValue(), "currency", CNY, "amount", amt(60));
        for (String opKey : new String[]{"save", "chargeback", "submit", "renote", "save", "delete"}) {
            ok(op(opKey, payBill));
            // save and submit lock 60 and set paybill; chargeback, renote and delete clear them to
            // 0 and null. The order alternates, so each clearing is seen right after a lock.
            boolean locked = opKey.startsWith("s");
            assertEquals(amt(locked ? 60 : 0), reload(fincredit).getBigDecimal("lockpayamt"));
            assertEquals(locked ? payBill.getPkValue() : null, reload(fincredit).get("paybill"));
        }
        assertNull(reload(payBill));
    }

    @Test
    public void payBillWriteBackRefusesAnotherNatureCurrencyOrALargerAmount() {
        DynamicObject other = fincredit(C, BUYBACK, "financenature", "other");
        DynamicObject fincredit = fincredit(C, BUYBACK);
        // The source bill has nature "other", so save is refused.
        refused(op("save", stored("cas_paybill", "sourcebilltype", "scf_fincreditbill", "sourcebillid", other.getPkValue(),
                "currency", CNY, "amount", amt(60))), "只有融资性质为“申请方追索权”的单据才允许生成付款单");
        // A freshly stored bd_currency differs from the credit bill's CNY.
        refused(op("save", stored("cas_paybill", "sourcebilltype", "scf_fincreditbill", "sourcebillid", fincredit.getPkValue(),
                "currency", stored("bd_currency"), "amount", amt(60))), "币别");
        // 101 exceeds the credit bill's 100 by one, so submit is refused.
        refused(op("submit", stored("cas_paybill", "sourcebilltype", "scf_fincreditbill", "sourcebillid", fincredit.getPkValue(),
                "currency", CNY, "amount", amt(101))), "金额");
        // None of the refused operations left a lock.
        assertEquals(amt(0), reload(fincredit).getBigDecimal("lockpayamt"));
    }
}
