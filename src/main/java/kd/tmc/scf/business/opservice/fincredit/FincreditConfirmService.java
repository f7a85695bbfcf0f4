/*
 * Confirms receivable factoring bills. Each bill gets the CONFIRMED business status, the current
 * user as confirmer, the current date and the user's main organization, and then the batch is
 * saved.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

//应收保理单确认操作服务
public class FincreditConfirmService extends AbstractTmcBizOppService {
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("confirmationor");//确认人
        selector.add("confirmationdate");//确认日期
        selector.add("confirmationorg");//确认人员所属组织
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {

        // The user and its main organization are looked up once before the loop, so every bill in
        // one call gets the same confirmer and organization; only the date is created anew for
        // each bill.
        long userId = RequestContext.get().getCurrUserId();
        long userMainOrgId = UserServiceHelper.getUserMainOrgId(userId);//确认人员所属组织

        for (DynamicObject fincredit : dataEntities) {
            fincredit.set("bizstatus", ScfBizStatusEnum.CONFIRMED.getValue());
            fincredit.set("confirmationor", userId);
            fincredit.set("confirmationdate", new Date());
            fincredit.set("confirmationorg", userMainOrgId);
        }
        SaveServiceHelper.save(dataEntities);
    }

}
