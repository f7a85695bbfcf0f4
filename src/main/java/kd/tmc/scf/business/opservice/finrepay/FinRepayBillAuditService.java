/*
 * Audits repayment bills by settling the financing debt bills they reference and returning credit
 * limit usage. dealRepayBizInfo loads each referenced debt bill and marks it repaid. It moves the
 * outstanding amount to the repaid amount, stamps the repayment date and the repayer, and saves.
 * dealCreditLimitInfo then builds one return request per repay bill whose debt bill carries a
 * credit limit or organization credit limit, and sends all requests in one batch. Limit returns
 * run only after the debt bills are saved.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.interest.ReturnCreditLimitInfo;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

/**
 * <p>业务还款单 - 审核服务</p>
 */
public class FinRepayBillAuditService extends AbstractTmcBizOppService {
    /**
     * findebtsbillf7, amount and bizdate must stay in the selector, because process reads them
     * from every repay bill.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");
        selector.add("findebtsbillf7");
        selector.add("amount");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("genapplypaybill");
        selector.add("fintype");
        selector.add("applypayacct");
        selector.add("bankcheckflag");
        selector.add("bizdate");
        selector.add("id");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        dealRepayBizInfo(dataEntities);
    }

    /**
     * 处理债务确认单状态、归还金额、归还日期
     */
    private void dealRepayBizInfo(DynamicObject[] dataEntities) {
        // Maps each debt bill id to its repay bill's business date. If two repay bills reference
        // the same debt bill, the later one in the array sets the repayment date.
        Map<Long, Date> id2RepayDates = new HashMap<>();
        Object[] debtsIds = Arrays.stream(dataEntities).map(o -> {
            id2RepayDates.put(o.getDynamicObject("findebtsbillf7").getLong("id"), o.getDate("bizdate"));
            return o.getDynamicObject("findebtsbillf7").getLong("id");
        }).toArray();
        // Loads only the fields changed here, plus the two limit references that
        // dealCreditLimitInfo later filters on.
        DynamicObject[] debtsBills = TmcDataServiceHelper.load("scf_findebtsbill", "id,bizstatus,yetrepayamt,norepayamt,scfapplybillf7,billno,creditlimit,orgcreditlimit,repaydate,repayer", new QFilter[]{new QFilter("id", "in", debtsIds)});
        // The loaded debt bills and the repaid status value go to
        // BusinessHelper.updateApplyBillStatus before the debt bills themselves are changed.
        BusinessHelper.updateApplyBillStatus(debtsBills, ScfBizStatusEnum.YETREPAY.getValue());
        // 处理确认单已还款状态、已还款金额、未还款金额、还款日期
        for (DynamicObject debtsBill : debtsBills) {
            // The whole outstanding amount becomes the repaid amount, replacing the previous value
            // rather than adding to it. For example, norepayamt 800 gives yetrepayamt 800 and
            // norepayamt 0, whatever the repay bill's own amount is.
            debtsBill.set("yetrepayamt", debtsBill.getBigDecimal("norepayamt"));
            debtsBill.set("norepayamt", BigDecimal.ZERO);
            debtsBill.set("repaydate", id2RepayDates.get(debtsBill.getLong("id")));
            debtsBill.set("bizstatus", ScfBizStatusEnum.YETREPAY.getValue());
            // The repayer is the user running the audit, read from the request context.
            debtsBill.set("repayer", RequestContext.get().getCurrUserId());
        }
        SaveServiceHelper.save(debtsBills);
        // 回写业务占用额度
        dealCreditLimitInfo(dataEntities, debtsBills);
    }

    /**
     * 业务额度回写
     */
    private void dealCreditLimitInfo(DynamicObject[] dataEntities, DynamicObject[] debtsBills) {
        // Keeps only debt bills with at least one limit reference, keyed by id. The ids are unique
        // because they come from a single load filtered by id.
        Map<Long, DynamicObject> debtsIdObjs = Arrays.stream(debtsBills).filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("creditlimit")) || EmptyUtil.isNoEmpty(o.getDynamicObject("orgcreditlimit"))).collect(Collectors.toMap(o -> o.getLong("id"), o -> o));
        List<ReturnCreditLimitInfo> paramList = new ArrayList<>();
        for (DynamicObject info : dataEntities) {
            Long debtsId = info.getDynamicObject("findebtsbillf7").getLong("id");
            DynamicObject debtsBill = debtsIdObjs.get(debtsId);
            // A repay bill whose debt bill has no limit reference yields no return request.
            if(EmptyUtil.isNoEmpty(debtsBill)){
                BigDecimal repayAmt = info.getBigDecimal("amount");
                ReturnCreditLimitInfo returnInfo = getReturnInfo(info);
                // The returned amount is the repay bill's amount, not the debt bill's outstanding
                // amount. The same amount is also stored under entry keys 1 and 2.
                returnInfo.setReturnAmt(repayAmt);
                returnInfo.setId(debtsId);
                returnInfo.setEntityName("scf_findebtsbill");
                returnInfo.setLast(true);
                returnInfo.setReturnBillId(debtsId);

                Map<Long, BigDecimal> entryReturnAmtMap = new HashMap<>(2);
                entryReturnAmtMap.put(1L, repayAmt);
                entryReturnAmtMap.put(2L, repayAmt);
                returnInfo.setEntryReturnAmtMap(entryReturnAmtMap);
                returnInfo.setBizBillId((Long)info.getPkValue());
                paramList.add(returnInfo);
            }
        }
        // 回写
        if(paramList.size() > 0){
            CreditLimitServiceHelper.batchRreturnCreditLimit(paramList);
        }
    }

    /**
     * 根据单据生成回写额度服务参数
     */
    private static ReturnCreditLimitInfo getReturnInfo(DynamicObject bill) {
        // Builds a non-preoccupying request whose previous entity name and business bill id both
        // come from the repay bill itself.
        ReturnCreditLimitInfo param = new ReturnCreditLimitInfo();
        param.setPreOccupy(false);
        param.setPreEntityName(bill.getDynamicObjectType().getName());
        param.setBizBillId((Long)bill.getPkValue());
        return param;
    }
}
