package kd.tmc.scf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * Shared data for the tests: the host's part (a logged-in user, currencies, credit limits, bills in
 * the store) and the operation button press through the host's runner.
 */
public abstract class ScfFixture {

    /**
     * Bill statuses as the tests use them: A before submit, B after submit, C after audit.
     */
    protected static final String A = "A", B = "B", C = "C";
    protected static final String APPLYING = ScfBizStatusEnum.APPLYING.getValue();
    protected static final String DOING = ScfBizStatusEnum.DOING.getValue();
    protected static final String REGISTERING = ScfBizStatusEnum.REGISTERING.getValue();
    protected static final String CONFIRMED = ScfBizStatusEnum.CONFIRMED.getValue();
    protected static final String REPAYING = ScfBizStatusEnum.REPAYING.getValue();
    protected static final String REFUNDED = ScfBizStatusEnum.REFUNDED.getValue();
    /**
     * Static fields start in textual order and before the static block. ORG is stored before USER
     * refers to it, and both have ids when the context is set.
     */
    protected static final DynamicObject ORG = stored("bos_org");
    protected static final DynamicObject USER = stored("bos_user", "mainorg", ORG);
    protected static final DynamicObject CNY = stored("bd_currency");

    static {
        // The cast needs the pk to be a Long; any other type throws ClassCastException.
        RequestContext.get().setCurrUserId((Long) USER.getPkValue());
        RequestContext.get().setOrgId((Long) ORG.getPkValue());
    }

    /** Sets the fields on the bill and writes it to the store, as data the host already holds. */
    protected static DynamicObject put(DynamicObject bill, Object... fields) {
        // fields are name/value pairs. An odd count throws ArrayIndexOutOfBoundsException, and a
        // name that is not a String throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            bill.set((String) fields[i], fields[i + 1]);
        }
        // The bill is written even when no pairs are given.
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    protected static DynamicObject stored(String entity, Object... fields) {
        return put(BusinessDataServiceHelper.newDynamicObject(entity), fields);
    }

    /** A new apply or debts bill that passes the amount, date and payee checks, with the given fields. */
    protected static DynamicObject draft(String entity, Object... fields) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(entity);
        Object[] base = {"amount", amt(100), "draftamount", amt(100), "contractamount", amt(100), "startdate", day(0),
                "enddate", day(30), "recertype", "other", "recer", "甲", "currency", CNY, "tradechannel", "offline"};
        // base is applied first, so a caller's pair of the same name replaces the default. The
        // draft is not written; valid() writes it.
        for (Object[] pairs : new Object[][]{base, fields}) {
            for (int i = 0; i < pairs.length; i += 2) {
                bill.set((String) pairs[i], pairs[i + 1]);
            }
        }
        return bill;
    }

    protected static DynamicObject valid(String entity, Object... fields) {
        return put(draft(entity, fields));
    }

    protected static DynamicObject limit() {
        return stored("cfm_creditlimit", "usedamt", amt(0));
    }

    /** A bill whose credit is occupied on its limits, as its submit left it. */
    protected static DynamicObject occupied(DynamicObject bill) {
        // Goes straight to the credit helper, not through submit, so the bill keeps the statuses
        // it was given.
        CreditLimitServiceHelper.confirmCreditLimit(bill, null, false);
        return bill;
    }

    protected static BigDecimal amt(long value) {
        return BigDecimal.valueOf(value);
    }

    protected static Date day(int days) {
        // A fixed base keeps dates the same on every run. The long factor keeps days * 86400000L
        // from overflowing int: day(30) is the base plus 2,592,000,000 ms.
        return new Date(1767225600000L + days * 86400000L);
    }

    /** Presses the operation's button on stored bills (their pks), or on new bills as they are. */
    protected static OperationResult op(OperateOption option, String opKey, DynamicObject... bills) {
        // Only bills[0] decides whether objects or pks are passed, and whose entity is used. All
        // bills must be of that one kind and entity, and an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        Object[] target = bills[0].getPkValue() == null ? bills : Arrays.stream(bills).map(DynamicObject::getPkValue).toArray();
        return OperationServiceHelper.executeOperate(opKey, bills[0].getDataEntityType().getName(), target, option);
    }

    protected static OperationResult op(String opKey, DynamicObject... bills) {
        return op(OperateOption.create(), opKey, bills);
    }

    protected static void ok(OperationResult result) {
        // The message is the assertion text, so a failed test shows why the operation refused.
        assertTrue(result.getMessage(), result.isSuccess());
    }

    protected static void refused(OperationResult result, String... messages) {
        assertFalse(result.isSuccess());
        // Each message need only be a substring of the joined messages. With none given, only the
        // failure itself is checked.
        for (String message : messages) {
            assertTrue(result.getMessage(), result.getMessage().contains(message));
        }
    }

    /** The stored bill with every field, or null when it is gone. */
    protected static DynamicObject reload(DynamicObject bill) {
        return BusinessDataServiceHelper.loadSingle(bill.getPkValue(), bill.getDataEntityType().getName(), null);
    }

    protected static DynamicObject target(DynamicObject source, String entity) {
        // The tests expect null once the link to a target bill is gone.
        return TmcBotpHelper.getTargetBill(source.getDataEntityType().getName(), source.getPkValue(), entity);
    }

    protected static void assertUsed(long expected, DynamicObject limit) {
        // BigDecimal.equals compares scale too: amt(100) has scale 0, so a stored 100.00 would not
        // match.
        assertEquals(amt(expected), reload(limit).getBigDecimal("usedamt"));
    }

    protected static void assertStatus(String billStatus, String bizStatus, DynamicObject bill) {
        DynamicObject stored = reload(bill);
        assertEquals(billStatus, stored.getString("billstatus"));
        assertEquals(bizStatus, stored.getString("bizstatus"));
    }
}
