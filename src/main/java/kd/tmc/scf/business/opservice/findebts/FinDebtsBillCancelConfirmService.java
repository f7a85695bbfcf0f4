/*
 * Undoes a confirmation. Each payable bill, and each payment application bill it references, goes
 * back to registering business status with confirmer, confirm time and confirm org cleared.
 * process runs updateConfirmInfo on the payable bills first. It then loads the referenced
 * application bills with just those four fields and runs the same method on them, so each call
 * saves its own batch.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应付帐款-取消确认回写
 * 
 *
 */
public class FinDebtsBillCancelConfirmService extends AbstractTmcBizOppService{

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
		return selector;
	}
	
	@Override
	public void process(DynamicObject[] dataEntities) throws KDException{
		updateConfirmInfo(dataEntities);
		// 申请单Id数组
		Object[] applyIds = Arrays.stream(dataEntities).filter(o -> EmptyUtil
				.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
		
		// Application bills are loaded only when at least one payable bill references one;
		// otherwise only the payable bills are reset.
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
	
	/**
	 * Serves both bill types because each has the four fields written here; setting null clears
	 * the stored confirmation.
	 */
	private void updateConfirmInfo(DynamicObject[] waitUpdateInfos) {
		for(DynamicObject info:waitUpdateInfos) {
			/**
			 *  更新单据的如下字段状态：登记中，并清空确认信息
			 */
			info.set("bizstatus", ScfBizStatusEnum.REGISTERING.getValue());
			info.set("confirmer", null);
			info.set("confirmtime", null);
			info.set("confirmorg", null);
		}
		
		SaveServiceHelper.save(waitUpdateInfos);
	}

}
