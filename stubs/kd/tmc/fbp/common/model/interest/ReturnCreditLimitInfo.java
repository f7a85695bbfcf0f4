// Stand-in for the treasury base library (kd.tmc.fbp): one credit return for the credit ledger.
package kd.tmc.fbp.common.model.interest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ReturnCreditLimitInfo {

    private String entityName;
    private Long id;
    private Long bizBillId;
    private BigDecimal returnAmt;
    private Map<Long, BigDecimal> entryReturnAmtMap = new HashMap<>();
    private String preEntityName;
    private Long returnBillId;
    private boolean preOccupy;
    private boolean last;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBizBillId() {
        return bizBillId;
    }

    public void setBizBillId(Long bizBillId) {
        this.bizBillId = bizBillId;
    }

    public BigDecimal getReturnAmt() {
        return returnAmt;
    }

    public void setReturnAmt(BigDecimal returnAmt) {
        this.returnAmt = returnAmt;
    }

    /** Entry 1 is the amount for creditlimit, entry 2 for orgcreditlimit. */
    public Map<Long, BigDecimal> getEntryReturnAmtMap() {
        return entryReturnAmtMap;
    }

    public void setEntryReturnAmtMap(Map<Long, BigDecimal> entryReturnAmtMap) {
        this.entryReturnAmtMap = entryReturnAmtMap;
    }

    public void setPreEntityName(String preEntityName) {
        this.preEntityName = preEntityName;
    }

    public void setReturnBillId(Long returnBillId) {
        this.returnBillId = returnBillId;
    }

    public void setPreOccupy(boolean preOccupy) {
        this.preOccupy = preOccupy;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
