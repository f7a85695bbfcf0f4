/*
 * Reverses the audit of financing repayment bills. process loads every referenced debt bill in one
 * query, resets its repayment figures and status, and saves it. It then passes the same loaded
 * debt bills to dealCreditLimitInfo to cancel credit limit returns. Finally, deleteTargetBills
 * removes or cancels the downstream bills. Any field that these steps read from a repayment bill
 * must be listed in getSelector to be loaded.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.AcctClassifyEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.model.interest.ReturnCreditLimitInfo;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.FinTypeEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

/**
 * <p>说明：同时删掉下游业务处理，如资金付款单、内部交易单</p>
 */
public class FinRepayBillUnAuditService extends AbstractTmcBizOppService {

	@Override
	public List<String> getSelector() {
		// Extends the base field list so that the fields read below are loaded with each repayment
		// bill.
		List<String> selector = super.getSelector();
		selector.add("bizstatus");
		selector.add("findebtsbillf7");
		selector.add("amount");
		selector.add("billno");
		selector.add("billstatus");
		selector.add("genapplypaybill");//是否生成付款申请单
		selector.add("fintype");//融资类型
		selector.add("applypayacct");//付款账户
		//银企联
        selector.add("bankcheckflag");
		return selector;
	}

	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
		//更新未还款金额
		Object[] debtsIds = Arrays.stream(dataEntities).map(o -> {return o.getDynamicObject("findebtsbillf7").getLong("id");}).toArray();
		// One load covers all the selected repayment bills. The ids come from the findebtsbillf7
		// reference, so each repayment bill must have that reference set or the stream above
		// throws.
		DynamicObject[] debtsBills = TmcDataServiceHelper.load("scf_findebtsbill", "id,bizstatus,yetrepayamt,norepayamt,billno,creditlimit,orgcreditlimit,scfapplybillf7,repaydate", new QFilter[] {new QFilter("id", "in", debtsIds)});
		BusinessHelper.updateApplyBillStatus(debtsBills, ScfBizStatusEnum.REPAYING.getValue());
		for (DynamicObject debtsBill : debtsBills) {
			// The repaid amount becomes outstanding again and the repaid total drops to zero; for
			// example, yetrepayamt 500 gives norepayamt 500 and yetrepayamt 0.
			debtsBill.set("norepayamt", debtsBill.getBigDecimal("yetrepayamt"));
			debtsBill.set("yetrepayamt", BigDecimal.ZERO);
			debtsBill.set("repaydate", "");
			debtsBill.set("bizstatus", ScfBizStatusEnum.REPAYING.getValue());
		}
		// The debt bills are saved before the credit limit step, which works from these same
		// in-memory debt bills.
		SaveServiceHelper.save(debtsBills);
		
		//取消授信额度返还
		dealCreditLimitInfo(dataEntities, debtsBills);

		//清除下游单据
		deleteTargetBills(dataEntities);
	}
    
	/**
	 * A repayment bill goes through deleteInnerAcctTargetBills when it generated a payment
	 * application, its financing type is not ZIKAI and its payment account is classified as an
	 * inner account. Every other bill has each tracked downstream bill deleted, one entity type at
	 * a time.
	 */
	private void deleteTargetBills(DynamicObject[] dataEntities) {
		for (DynamicObject info : dataEntities) {
			boolean genApplyPaybill = info.getBoolean("genapplypaybill");//是否生成付款申请单
			String finType = info.getString("fintype");//融资类型
			DynamicObject applyPayAcct = info.getDynamicObject("applypayacct");//付款账户
			String acctClassify = "";
			if (EmptyUtil.isNoEmpty(applyPayAcct)) {
				acctClassify = applyPayAcct.getString("acctclassify");//账户分类
			}
			if (genApplyPaybill && !FinTypeEnum.ZIKAI.getValue().equals(finType) 
					&& AcctClassifyEnum.INNER_ACCOUNT.getValue().equals(acctClassify)) {//内部账户互转
				deleteInnerAcctTargetBills(info);
			} else {
				//获取目标单据
				Map<String, HashSet<Long>> botpMap = BFTrackerServiceHelper.findTargetBills(info.getDataEntityType().getName(),
						new Long[] { info.getLong("id") });
				// A null or empty tracking result means nothing was generated downstream, so the
				// bill is skipped.
				if (botpMap != null && botpMap.size() > 0) {
					for (Map.Entry<String, HashSet<Long>> entry : botpMap.entrySet()) {
						TmcOperateServiceHelper.execOperate("delete", entry.getKey(), entry.getValue().toArray(),
								OperateOption.create(), true);
					}
				}
			}
		}
	}
	
	
	//内部账户互转反审核处理
	private void deleteInnerAcctTargetBills(DynamicObject repayBill) {
		// Only two downstream types are handled here. Internal transfer handling bills get a
		// payment cancel, and payment bills are loaded with their bill status and deleted one by
		// one through BusinessHelper.
		Map<String, HashSet<Long>> botpMap = BFTrackerServiceHelper.findTargetBills(repayBill.getDynamicObjectType().getName(), 
				new Long[] {repayBill.getLong("id") });
		Set<Long> destIds = botpMap.get("ifm_transhandlebill");
		if (EmptyUtil.isNoEmpty(destIds)) {
			TmcOperateServiceHelper.execOperate("canclepay", "ifm_transhandlebill", destIds.toArray(new Long[0]), OperateOption.create(), true);
		}
		destIds = botpMap.get("cas_paybill");
		if (EmptyUtil.isNoEmpty(destIds)) {
			DynamicObject[] payBills = TmcDataServiceHelper.load("cas_paybill", "billstatus,id", new QFilter[] {new QFilter("id", "in", destIds)});
			for (DynamicObject payBill : payBills) {
				BusinessHelper.deleteRecOrPayBill(payBill);
			}
		}
	}

	private void dealCreditLimitInfo(DynamicObject[] dataEntities, DynamicObject[] debtsBills) {
		// Keeps only the debt bills that have a credit limit or an organisation credit limit,
		// keyed by id. The ids are unique because the bills were loaded by id.
		Map<Long, DynamicObject> debtsIdObjs = Arrays.stream(debtsBills).filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("creditlimit")) || EmptyUtil.isNoEmpty(o.getDynamicObject("orgcreditlimit"))).collect(Collectors.toMap(o-> o.getLong("id"), o -> o));
		for (DynamicObject info : dataEntities) {
			
			//处理授信额度
			Long debtsId = info.getDynamicObject("findebtsbillf7").getLong("id");
			DynamicObject debtsBill = debtsIdObjs.get(debtsId);
			if(EmptyUtil.isNoEmpty(debtsBill)) {
				List<ReturnCreditLimitInfo> paramList = new ArrayList<>();
				ReturnCreditLimitInfo param = new ReturnCreditLimitInfo();
				// The debt bill serves as both the record and the returning bill, while the
				// repayment bill is the business bill whose return is cancelled. Each repayment
				// bill is sent in its own call.
				param.setId(debtsId);
				param.setEntityName("scf_findebtsbill");
				param.setPreOccupy(false);
				param.setReturnBillId(debtsId);
				param.setBizBillId(info.getLong("id"));
				paramList.add(param);
				if (paramList.size() > 0) {
					CreditLimitServiceHelper.batchCancelReturnCreditLimit(paramList);
				}
			}
		}
	}
	
}
