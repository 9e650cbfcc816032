package com.example.yoshop.entity;

/** 我的订单 (已取消) 的一行; the order list only declares it */
public class WoDeDinaDanQuXiaoBean {
}
