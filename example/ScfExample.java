/*
 * Sets up a stored org, a user with that org as main org, and a credit limit of 100000, then makes
 * that user and org current. It then drives an apply bill through save, submit, audit and push,
 * the pushed debts bill through submit, audit, confirm and repay, and the pushed repay bill
 * through submit and audit. Each step goes through OperationServiceHelper by operation key and
 * reprints the stored statuses with the limit's used amount.
 */
import java.math.BigDecimal;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.OppUnitTypeEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.scf.common.enums.TradeChannelEnum;

/**
 * The start: does the host's part (a user logs in, a credit limit exists) and runs the life cycle of
 * a finance apply bill, its debts bill and its repay bill through the operation runner, the way the
 * user's button presses run it.
 */
public class ScfExample {

    /**
     * Shared by main and print; print reads its usedamt on every call, so it must be saved before
     * the first run or print, while it is still null.
     */
    private static DynamicObject limit;

    public static void main(String[] args) {
        // The org and the user are saved first so their primary keys exist for the request context
        // below.
        DynamicObject org = saved(BusinessDataServiceHelper.newDynamicObject("bos_org"));
        DynamicObject user = BusinessDataServiceHelper.newDynamicObject("bos_user");
        user.set("mainorg", org);
        saved(user);
        // Operations below run as this user in this org.
        RequestContext.get().setCurrUserId((Long) user.getPkValue());
        RequestContext.get().setOrgId((Long) org.getPkValue());
        limit = BusinessDataServiceHelper.newDynamicObject("cfm_creditlimit");
        limit.set("totalamt", new BigDecimal("100000"));
        saved(limit);

        // The user fills in a new finance apply bill.
        DynamicObject apply = BusinessDataServiceHelper.newDynamicObject("scf_debtsapplybill");
        apply.set("amount", new BigDecimal("5000"));
        apply.set("draftamount", new BigDecimal("6000"));
        apply.set("contractamount", new BigDecimal("8000"));
        apply.set("startdate", new Date());
        // The L forces long arithmetic: 90 * 24 * 3600 * 1000 is 7,776,000,000 ms, more than an
        // int holds, so without it the product would overflow.
        apply.set("enddate", new Date(System.currentTimeMillis() + 90L * 24 * 3600 * 1000));
        apply.set("bizdate", new Date());
        // With the OTHER payee type the free-text recer names the payee; a supplier type would
        // need the recerf7 reference instead.
        apply.set("recertype", OppUnitTypeEnum.OTHER.getValue());
        apply.set("recer", "供应商甲");
        // Offline is needed for the later confirm, which is refused for online bills.
        apply.set("tradechannel", TradeChannelEnum.OFFLINE.getValue());
        apply.set("currency", saved(BusinessDataServiceHelper.newDynamicObject("bd_currency")));
        apply.set("creditlimit", limit);
        // push2findebts is refused unless the bill is audited, so these steps must keep this
        // order; run does not stop on a failure, it prints it and goes on.
        run("save", apply);
        run("submit", apply);
        run("audit", apply);
        run("push2findebts", apply);

        // The pushed debts bill holds its form's default (registering) and the push's norepayamt.
        DynamicObject debts = TmcBotpHelper.getTargetBill("scf_debtsapplybill", apply.getPkValue(), "scf_findebtsbill");
        print("scf_findebtsbill", debts);
        run("submit", debts);
        run("audit", debts);
        System.out.println("A refused operation, unaudit of the apply bill while its debts bill is audited:");
        // Called directly rather than through run so the refusal message itself is printed.
        System.out.println("  " + OperationServiceHelper.executeOperate("unaudit", "scf_debtsapplybill",
                new Object[]{apply.getPkValue()}, OperateOption.create()).getMessage());
        // Confirm needs an audited registering bill; repay needs a confirmed one and pushes the
        // repay bill found below.
        run("confirm", debts);
        run("repay", debts);

        DynamicObject repay = TmcBotpHelper.getTargetBill("scf_findebtsbill", debts.getPkValue(), "scf_finrepaybill");
        run("submit", repay);
        run("audit", repay);
        print("scf_debtsapplybill", apply);
        print("scf_findebtsbill", debts);
    }

    /**
     * Saves one record directly and returns the same object, so creating and saving fit in one
     * expression.
     */
    private static DynamicObject saved(DynamicObject record) {
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    /** Presses an operation's button on a bill, then prints the bill and the credit limit. */
    private static void run(String opKey, DynamicObject bill) {
        String entity = bill.getDataEntityType().getName();
        // A bill not yet stored has no primary key, so the object itself goes in (the first save);
        // afterwards only its key is passed.
        Object[] target = bill.getPkValue() == null ? new DynamicObject[]{bill} : new Object[]{bill.getPkValue()};
        OperationResult result = OperationServiceHelper.executeOperate(opKey, entity, target, OperateOption.create());
        System.out.println(entity + " " + opKey + (result.isSuccess() ? "" : " failed: " + result.getMessage()));
        print(entity, bill);
    }

    private static void print(String entity, DynamicObject bill) {
        // Only billno, billstatus and bizstatus are reloaded, so the printout shows what the
        // operation stored, not the in-memory fields.
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(bill.getPkValue(), entity, "billno,billstatus,bizstatus");
        // usedamt is read from the stored limit, not from the static object.
        DynamicObject usedLimit = BusinessDataServiceHelper.loadSingle(limit.getPkValue(), "cfm_creditlimit", "usedamt");
        System.out.println("  " + stored.getString("billno") + ": billstatus " + stored.getString("billstatus")
                + ", bizstatus " + stored.getString("bizstatus") + "; credit limit usedamt " + usedLimit.getBigDecimal("usedamt"));
    }
}
