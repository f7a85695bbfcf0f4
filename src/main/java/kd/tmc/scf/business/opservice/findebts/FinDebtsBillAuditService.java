/*
 * When payable bills are audited, this copies each bill's scftype, start and end dates, term and
 * loan date onto the payment application bill it references through scfapplybillf7. process
 * collects the referenced application ids and indexes the payable bills by those ids. It then
 * loads the application bills by id and passes both to updateApplyBillInfo, which copies the
 * values and saves. Bills without an application reference are skipped.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 应付帐款-审核回写
 *
 */
public class FinDebtsBillAuditService extends AbstractTmcBizOppService {
	
	@Override
	public List<String> getSelector() {
		// Adds the fields that process and updateApplyBillInfo read from each payable bill;
		// scftype through loandate are the values copied to the application bill.
		List<String> selector = super.getSelector();
		selector.add("scfapplybillf7");
		selector.add("billno");
		// 来源申请单要回写的字段
		selector.add("scftype");
		selector.add("startdate");
		selector.add("enddate");
		selector.add("term");
		selector.add("loandate");
		return selector;
	}
	
	@Override
	public void process(DynamicObject[] dataEntities) throws KDException{
		// 申请单Id数组
		Object[] applyIds = Arrays.stream(dataEntities).filter(o -> EmptyUtil
				.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
		
		if (EmptyUtil.isNoEmpty(applyIds)){
			// 待更新的申请单
			// 支付申请单，key:申请单id，value:对应应付帐款信息
			Map<Long, DynamicObject> applyDebtsMap = Arrays
					.stream(dataEntities).filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).collect(Collectors.toMap(
							o -> o.getDynamicObject("scfapplybillf7").getLong("id")
							, o -> o));
			
			/**
			 * 加载应付帐款对应的支付申请单(加载部分字段即可)
			 */
			DynamicObject[] applybills = TmcDataServiceHelper.load("scf_debtsapplybill","scftype,startdate,enddate,term,loandate"
					,new QFilter[] { new QFilter("id", "in", applyIds) });
			
			updateApplyBillInfo(applybills,applyDebtsMap);
		}
		
	}
	
	private void updateApplyBillInfo(DynamicObject[] waitUpdateInfos,Map<Long, DynamicObject> applyDebtsMap) {
		for(DynamicObject info:waitUpdateInfos) {
			// The lookup is by application id; an application bill without a matching payable bill
			// is still passed to save, unchanged.
			DynamicObject debtsBill = applyDebtsMap.get(info.getLong("id"));
			if(EmptyUtil.isNoEmpty(debtsBill)) {
				info.set("scftype", debtsBill.getDynamicObject("scftype"));
				info.set("startdate", debtsBill.getDate("startdate"));
				info.set("enddate", debtsBill.getDate("enddate"));
				info.set("term", debtsBill.getString("term"));
				info.set("loandate", debtsBill.getDate("loandate"));
			}
		}
		
		SaveServiceHelper.save(waitUpdateInfos);
	}
}
