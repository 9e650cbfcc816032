package com.example.yoshop.entity;

/**
 * 送货员订单详情：详情页只创建它，收货人等信息存在页面自己的字段里
 */
public class DetaiBean {
}
