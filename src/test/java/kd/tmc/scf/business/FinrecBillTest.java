/*
 * Tests the financing receipt bill ("scf_finrecbill"). It checks that one credit bill takes one
 * receipt and that submit needs a linked credit bill. It also checks that audit pushes a cashier
 * receipt ("cas_recbill") which unaudit deletes while that receipt is still saved.
 */
package kd.tmc.scf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

public class FinrecBillTest extends ScfFixture {

    private static final String FINREC = "scf_finrecbill";

    /**
     * Each call links a new credit bill, so save's one-receipt-per-credit-bill check never trips
     * between helper bills.
     */
    private static DynamicObject finrec(String billStatus) {
        return stored(FINREC, "billstatus", billStatus, "fincreditbillf7", stored("scf_fincreditbill"), "amount", amt(100));
    }

    @Test
    public void saveRefusesACreditBillChosenByAnotherReceiptBill() {
        DynamicObject fincredit = stored("scf_fincreditbill");
        DynamicObject finrec = stored(FINREC, "fincreditbillf7", fincredit);
        ok(op("save", finrec));
        // A second receipt on the same, already chosen credit bill is refused.
        refused(op("save", stored(FINREC, "fincreditbillf7", fincredit)), "该债权融资业务处理已进行过选单");
    }

    @Test
    public void submitNeedsTheCreditBill() {
        DynamicObject finrec = finrec(A);
        ok(op("submit", finrec));
        assertEquals(B, reload(finrec).getString("billstatus"));
        // A receipt with no fincreditbillf7 is refused.
        refused(op("submit", stored(FINREC, "billstatus", A)), "关联选择了供应链债权融资单后，才允许操作");
    }

    @Test
    public void auditPushesALinkedCashierReceipt() {
        DynamicObject finrec = finrec(B);
        ok(op("audit", finrec));
        assertEquals(C, reload(finrec).getString("billstatus"));
        assertEquals(amt(100), target(finrec, "cas_recbill").getBigDecimal("amount"));
    }

    @Test
    public void unauditDeletesTheSavedCashierReceiptAndRefusesOnePastSaved() {
        DynamicObject finrec = finrec(B);
        ok(op("audit", finrec));
        DynamicObject recBill = target(finrec, "cas_recbill");
        ok(op("unaudit", finrec));
        assertEquals(A, reload(finrec).getString("billstatus"));
        assertNull(reload(recBill));
        ok(op("audit", finrec));
        put(target(finrec, "cas_recbill"), "billstatus", B);
        // A cashier receipt at B blocks unaudit, and a bill at B that was never audited is
        // refused.
        refused(op("unaudit", finrec), "已存在下游收款单据");
        refused(op("unaudit", finrec(B)), "不允许反审核");
    }
}
