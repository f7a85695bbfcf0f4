// Stand-in for the host platform (kd.bos): the operation runner, which does what a button press does.
// It reads the operation metadata from every operations.properties on the classpath, a line each:
// entity.opKey = TYPE[ TARGET[ LINKFIELD[ field=sourcefield]...]][, plug-in class]... and entity.paybillwriteback = CLASS.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class OperationServiceHelper {

    private static final List<String> STANDARD = Arrays.asList("save", "submit", "unsubmit", "audit", "unaudit", "delete");
    /** The pay bill operations written back at the standard action; any other is written back after the validators. */
    private static final List<String> WRITE_BACK_AT_ACTION = Arrays.asList("save", "submit", "delete");

    /** Runs the operation on the given bills as they are, or on the bills of the given pks. */
    public static OperationResult executeOperate(String opKey, String entity, Object[] billsOrPks, OperateOption option) {
        OperationResult result = new OperationResult();
        String line = metadata().getProperty(entity + "." + opKey);
        List<String> plugIns = line == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(line.split(",")));
        String[] action = line == null ? new String[]{STANDARD.contains(opKey) ? opKey : "donothing"} : plugIns.remove(0).trim().split("\\s+");
        List<AbstractTmcBizOppValidator> validators = new ArrayList<>();
        AbstractTmcBizOppService service = null;
        Set<String> fields = new LinkedHashSet<>(Arrays.asList("id", "billno"));
        for (String name : plugIns) {
            Object plugIn = newInstance(name);
            if (plugIn instanceof AbstractTmcBizOppValidator) {
                validators.add((AbstractTmcBizOppValidator) plugIn);
                fields.addAll(((AbstractTmcBizOppValidator) plugIn).getSelector());
            } else {
                service = (AbstractTmcBizOppService) plugIn;
                fields.addAll(service.getSelector());
            }
        }
        List<DynamicObject> bills = new ArrayList<>();
        if (billsOrPks instanceof DynamicObject[]) {
            bills.addAll(Arrays.asList((DynamicObject[]) billsOrPks));
        } else {
            for (Object pk : billsOrPks) {
                DynamicObject bill = BusinessDataServiceHelper.loadSingle(pk, entity, line == null ? null : String.join(",", fields));
                if (bill != null) {
                    bills.add(bill);
                }
            }
        }
        if (service != null) {
            service.setOption(option);
        }
        ExtendedDataEntity[] entities = bills.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        for (AbstractTmcBizOppValidator validator : validators) {
            validator.validate(entities);
            for (Map.Entry<DynamicObject, List<String>> errors : validator.getErrors().entrySet()) {
                errors.getValue().forEach(result::addMessage);
                bills.remove(errors.getKey());
            }
        }
        if (bills.isEmpty()) {
            return result;
        }
        DynamicObject[] passed = bills.toArray(new DynamicObject[0]);
        try {
            if (!WRITE_BACK_AT_ACTION.contains(opKey)) {
                writeBack(entity, opKey, bills);
            }
            if (service != null) {
                try {
                    service.process(passed);
                } catch (RuntimeException e) {
                    service.handlerException(passed);
                    throw e;
                }
            }
            switch (action[0]) {
                case "save":
                    store(entity, opKey, bills, null);
                    break;
                case "submit":
                    store(entity, opKey, bills, BillStatusEnum.SUBMIT.getValue());
                    break;
                case "unsubmit":
                case "unaudit":
                    store(entity, opKey, bills, BillStatusEnum.SAVE.getValue());
                    break;
                case "audit":
                    store(entity, opKey, bills, BillStatusEnum.AUDIT.getValue());
                    break;
                case "delete":
                    if (WRITE_BACK_AT_ACTION.contains(opKey)) {
                        writeBack(entity, opKey, bills);
                    }
                    MemoryStore.delete(entity, bills.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList()));
                    break;
                case "push":
                    push(entity, action, bills);
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            result.addMessage(String.valueOf(e.getMessage()));
        }
        return result;
    }

    private static void store(String entity, String opKey, List<DynamicObject> bills, String billStatus) {
        for (DynamicObject bill : bills) {
            if (billStatus != null || bill.getPkValue() == null) {
                bill.set("billstatus", billStatus == null ? BillStatusEnum.SAVE.getValue() : billStatus);
            }
            MemoryStore.assignId(bill);
        }
        if (WRITE_BACK_AT_ACTION.contains(opKey)) {
            writeBack(entity, opKey, bills);
        }
        SaveServiceHelper.save(bills.toArray(new DynamicObject[0]));
    }

    /**
     * For each bill a new target bill with its form's defaults, the stored source's fields and each field=sourcefield
     * mapping of the line (push TARGET LINKFIELD MAPPING...), saved through the target's own save.
     */
    private static void push(String entity, String[] action, List<DynamicObject> bills) {
        String target = action[1];
        String linkField = action.length > 2 ? action[2] : null;
        for (DynamicObject bill : bills) {
            DynamicObject source = BusinessDataServiceHelper.loadSingle(bill.getPkValue(), entity, null);
            DynamicObject pushed = BusinessDataServiceHelper.newDynamicObject(target);
            source.getValues().forEach((field, value) -> {
                if (!Arrays.asList("id", "billno", "billstatus", "bizstatus").contains(field)) {
                    pushed.set(field, value);
                }
            });
            pushed.set("sourcebilltype", entity);
            pushed.set("sourcebillid", source.getPkValue());
            if (linkField != null) {
                pushed.set(linkField, source);
            }
            for (int i = 3; i < action.length; i++) {
                String[] mapping = action[i].split("=");
                pushed.set(mapping[0], source.get(mapping[1]));
            }
            OperationResult saved = executeOperate("save", target, new DynamicObject[]{pushed}, OperateOption.create());
            if (!saved.isSuccess()) {
                throw new KDBizException(saved.getMessage());
            }
            MemoryStore.link(entity, source.getPkValue(), target, pushed.getPkValue());
        }
    }

    /** Hands a pay bill's operation to the write-back service of the bill it was pushed from. */
    private static void writeBack(String entity, String opKey, List<DynamicObject> payBills) {
        for (DynamicObject payBill : "cas_paybill".equals(entity) ? payBills : Collections.<DynamicObject>emptyList()) {
            String service = metadata().getProperty(payBill.getString("sourcebilltype") + ".paybillwriteback");
            if (service != null) {
                DynamicObject currency = payBill.getDynamicObject("currency");
                PayBillWriteBackParam.PayBillInfo info = new PayBillWriteBackParam.PayBillInfo((Long) payBill.getPkValue(),
                        payBill.getString("billno"), payBill.getBigDecimal("amount"),
                        currency == null ? null : (Long) currency.getPkValue(), (Long) payBill.get("sourcebillid"));
                ((AbstractPayBillWriteBackService) newInstance(service)).writeBack(new PayBillWriteBackParam(info, opKey));
            }
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties metadata() {
        return MemoryStore.metadata("operations.properties");
    }
}
