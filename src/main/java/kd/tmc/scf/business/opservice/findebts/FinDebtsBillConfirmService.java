/*
 * Confirms payable bills. Each bill, and each payment application bill it references, is set to
 * confirmed business status and stamped with the current user, time and org. process runs
 * updateConfirmInfo on the payable bills, then loads the referenced application bills with only
 * the four fields that method writes and runs it on them. Each call saves its own batch, payable
 * bills first.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应付帐款-确认回写
 *
 */
public class FinDebtsBillConfirmService extends AbstractTmcBizOppService {
	
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("tradechannel");
		selector.add("bizstatus");
		selector.add("billstatus");
		selector.add("scfapplybillf7");
		selector.add("confirmer");
		selector.add("confirmtime");
		selector.add("confirmorg");
		selector.add("creditlimit");
		return selector;
	}
	
	@Override
	public void process(DynamicObject[] dataEntities) throws KDException{
		updateConfirmInfo(dataEntities);
		// 申请单Id数组
		Object[] applyIds = Arrays.stream(dataEntities).filter(o -> EmptyUtil
				.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
		
		// When no bill references an application, only the payable bills are confirmed and saved.
		if (EmptyUtil.isNoEmpty(applyIds)){
			// 待更新的申请单
			
			/**
			 * 加载应付帐款对应的支付申请单的如下字段
			 */
			DynamicObject[] applybills = TmcDataServiceHelper.load("scf_debtsapplybill","bizstatus,confirmer,confirmtime,confirmorg"
					,new QFilter[] { new QFilter("id", "in", applyIds) });
			
			updateConfirmInfo(applybills);
		}
		
	}
	
	private void updateConfirmInfo(DynamicObject[] waitUpdateInfos) {
		for(DynamicObject info:waitUpdateInfos) {
			/**
			 *  更新单据的如下字段状态：已确认
			 */
			info.set("bizstatus", ScfBizStatusEnum.CONFIRMED.getValue());
			// User and org come from the current request context, so they record who runs the
			// operation rather than who owns the bill.
			info.set("confirmer", RequestContext.get().getCurrUserId());
			info.set("confirmtime", DateUtils.getCurrentTime());
			info.set("confirmorg", RequestContext.get().getOrgId());
		}
		
		SaveServiceHelper.save(waitUpdateInfos);
	}


}
