/*
 * Wraps one recharge option as a header item. The bean is stored by reference and cannot be
 * replaced.
 */
package com.cyvaza.wawaji.core.bo;

public class RechargeHead {
    private RechargeEntity.RechargeBean bean;

    public RechargeHead(RechargeEntity.RechargeBean bean) {
        this.bean = bean;
    }

    public RechargeEntity.RechargeBean getBean() {
        return bean;
    }
}
