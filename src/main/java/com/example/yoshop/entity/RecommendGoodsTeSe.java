package com.example.yoshop.entity;

// 特色商品 (Gson: RecommendBoutque.goods_list 的元素类型; 没有代码读它的字段)
public class RecommendGoodsTeSe {
}
