package com.zalderel.hsc.bean;

/**
 * A goods entry of a special list: the same data as DutyFreeListBean.
 */
public class SpecialGoodsListBean extends DutyFreeListBean {
    private static final long serialVersionUID = -3456394741567007435L;
}
