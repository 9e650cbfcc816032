package com.example.yoshop.entity;

/** 三级联动的一项（AreaSeleteBean 列表的元素类型） */
public class AreaSeleteBeanAll {
}
