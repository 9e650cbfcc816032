package com.example.yoshop.adapter;

/** 搜索结果适配器: SearchActivity 只声明了这个类型的字段, 从未创建或调用它 */
public class SearchAdapter {
}
