// Stand-in for the treasury base library (kd.tmc.fbp): what a pay bill's operation hands to the bill it was pushed from.
package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;

public class PayBillWriteBackParam {

    private final PayBillInfo payBill;
    private final String opKey;

    public PayBillWriteBackParam(PayBillInfo payBill, String opKey) {
        this.payBill = payBill;
        this.opKey = opKey;
    }

    public PayBillInfo getPayBill() {
        return payBill;
    }

    public String getOpKey() {
        return opKey;
    }

    public static class PayBillInfo {

        private final Long payBillId;
        private final String payBillNo;
        private final BigDecimal amount;
        private final Long currencyId;
        private final Long sourceBillId;

        public PayBillInfo(Long payBillId, String payBillNo, BigDecimal amount, Long currencyId, Long sourceBillId) {
            this.payBillId = payBillId;
            this.payBillNo = payBillNo;
            this.amount = amount;
            this.currencyId = currencyId;
            this.sourceBillId = sourceBillId;
        }

        public Long getPayBillId() {
            return payBillId;
        }

        public String getPayBillNo() {
            return payBillNo;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public Long getCurrencyId() {
            return currencyId;
        }

        public Long getSourceBillId() {
            return sourceBillId;
        }
    }
}
