package com.zalderel.hsc.bean;

/**
 * The address of a checkout: the same data as AddressBean.
 */
public class OrderAddressBean extends AddressBean {
    private static final long serialVersionUID = 1101781607990680721L;
}
