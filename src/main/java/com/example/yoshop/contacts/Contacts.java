/*
 * Holds the server base address and the relative request paths of the shop's mobile API as string
 * constants, grouped by feature: catalogue, cart, orders, addresses, payment, delivery staff,
 * favourites and account. HOST is read once, when the class is initialised, from the system
 * property yoshop.host, and falls back to a built-in address when that property is unset. Setting
 * the property after that point has no effect. The paths start with a slash and are meant to
 * follow HOST. Most already carry a query string with act and op, so any further parameters must
 * be joined with an ampersand, not a question mark.
 */
package com.example.yoshop.contacts;

/**
 * Some constants share one path: ADDSHOPCAR and SHOPCARADDGOOD both point at cart_add, and
 * GETACCOUNTBALANCE and USERINFO both point at the member index. Editing one of a pair leaves the
 * other unchanged. ASSORTMENT is the only path with no query string. WXPAYRESULT and ADDCARSUCCESS
 * are bare tokens with no leading slash, so prefixing them with HOST would not give a request
 * address. The class holds nothing but these final strings.
 */
public class Contacts {
    //网络请求接口拼接地址
    public static final String HOST = System.getProperty("yoshop.host", "https://203.0.113.10");

    //分类
    public static final String ASSORTMENT = "/mobile/index.php";
    //新分类
    public static final String NEW_ASSORTMENT = "/mobile/index.php?act=index&op=show";
    //二级分类
    public static final String TWOASSORT = "/mobile/index.php?act=goods_class";
    //商品列表
    public static final String SHOPLIST = "/mobile/index.php?act=goods&op=goods_list";
    //商品详情
    public static final String SHOPXQ = "/mobile/index.php?act=goods&op=goods_detail";
    //登陆
    public static final String LOGIN = "/mobile/index.php?act=login";
    //注销
    public static final String ZHUXIAO = "/mobile/index.php?act=logout";
    //用户中心
    public static final String YONGHUZHONGXIN = "/mobile/index.php?act=member_index&op=index";
    //购物车数据
    public static final String SHOPCAR = "/mobile/index.php?act=member_cart&op=cart_list";
    //加入购物车
    public static final String ADDSHOPCAR = "/mobile/index.php?act=member_cart&op=cart_add";
    //购物车中商品加减
    public static final String SHOPCARADDGOOD = "/mobile/index.php?act=member_cart&op=cart_add";
    //购物车中商品删除
    public static final String DELETECAR = "/mobile/index.php?act=member_cart&op=cart_del";
    //购物车结算
    public static final String KANGUOSHANGPIN = "/mobile/index.php?act=member_cart&op=buy_list";
    //提交订单
    public static final String SUBMITORDER = "/interface/index.php?act=order&op=create";
    //地址列表
    public static final String ADDRESS = "/interface/index.php?act=address_lbs&op=list";
    //添加地址
    public static final String ADDADDRESS = "/interface/index.php?act=address_lbs&op=add";
    //编辑地址
    public static final String EDITADDRESS = "/interface/index.php?act=address_lbs&op=edit";
    //删除地址
    public static final String DELADDRESS = "/interface/index.php?act=address_lbs&op=delete";
    //默认地址
    public static final String DEFAULTADDRESS = "/interface/index.php?act=address_lbs&op=default";
    //开始页广告页
    public static final String STARTAPPPIC = "/interface/index.php?act=adv&op=start_app";
    //获取版本
    public static final String UPDATE = "/interface/index.php?act=base&op=config";
    //帮助中心
    public static final String HELP = "/mobile/index.php?act=helps&op=help_list";
    //帮助中心详情
    public static final String HELPXQ = "/mobile/index.php?act=helps&op=help_details";
    //商品评价
    public static final String SHANGPINPINGJIA = "/mobile/index.php?act=goods&op=goods_evaluate";
    //顶部头像的修改
    public static final String TOPCPIC = "/mobile/index.php?act=member_index&op=avatar";
    //名称的修改
    public static final String NEWNAME = "/mobile/index.php?act=member_index&op=edit_nickname";
    //微信支付结果
    public static final String WXPAYRESULT = "wxpay.result";
    //手机验证码
    public static final String PYANZM = "/mobile/index.php?act=login&op=phone";
    //验证码
    public static final String YANZM = "/mobile/index.php?act=login&op=captcha";
    //首页秒杀商品列表
    public static final String FLASHSALE = "/interface/index.php?act=good&op=list";
    //搜索词
    public static final String GETSEARCHWORD = "/interface/index.php?act=base&op=search";
    //建议下单时间
    public static final String SENDTIME = "/mobile/index.php?act=goods&op=test_voice";
    //预付款充值
    public static final String PRECHARGE = "/interface/index.php?act=predeposit&op=create";
    //账户余额
    public static final String GETACCOUNTBALANCE = "/interface/index.php?act=member&op=index";
    //充值卡充值
    public static final String PCCARD = "/mobile/index.php?act=payment&op=cards_pay";
    //预付款付款
    public static final String YUEZHIFU = "/mobile/index.php?act=member_buy&op=balance_pay";
    //提前订单
    public static final String ADVANCEORDER = "/interface/index.php?act=order&op=pre";
    //提交公司名称
    public static final String GONGSI = "/mobile/index.php?act=member_cart&op=invoiceadd";
    //发票抬头列表
    public static final String FAPIAOTAITOU = "/mobile/index.php?act=member_cart&op=invoice_content_list";
    //清空购物车
    public static final String CLEARCAR = "/mobile/index.php?act=member_cart&op=clearall";
    //再次付款
    public static final String PAYAGIN = "/interface/index.php?act=order&op=repay";
    //配送员
    //已接单
    public static final String SONGHUOYUANYIJIEDAN =
            "/mobile/index.php?act=delivery&op=delivery_order_list";
    //完成订单
    public static final String SONGHUOWANCHENG =
            "/mobile/index.php?act=delivery&op=finish_delivery";
    //确认送货
    public static final String QUERENSONGHUO =
            "/mobile/index.php?act=delivery&op=confirmation_delivery";
    //送货单详情
    public static final String SONGHUOYUANXIANGQING =
            "/mobile/index.php?act=delivery&op=delivery_order_details";

    //已收藏列表
    public static final String COLLECT =
            "/mobile/index.php?act=member_favorites&op=favorites_list";
    //取消收藏
    public static final String QUXIAOSHOUCANG =
            "/mobile/index.php?act=member_favorites&op=favorites_del";
    //添加收藏
    public static final String TIANJIASHOUCANG =
            "/mobile/index.php?act=member_favorites&op=favorites_add";
    //清空收藏
    public static final String CLEARCOLLECT =
            "/mobile/index.php?act=member_favorites&op=cleanfav";
    //设置管理
    public static final String SETTINGSMANAGER =
            "/mobile/index.php?act=member_index&op=message_setting";
    //用户信息
    public static final String USERINFO =
            "/interface/index.php?act=member&op=index";
    //忘记密码
    public static final String FORGETPASSWORD =
            "/interface/index.php?act=member&op=forgetpassword";
    //注册
    public static final String REGISTER =
            "/interface/index.php?act=member&op=register";
    //邮箱注册
    public static final String E_MAILREGISTER =
            "/mobile/index.php?act=login&op=regemail";
    //绑定手机号码邮箱
    public static final String BANGDINGCODE =
            "/mobile/index.php?act=member_index&op=validate_code";
    //我的订单详情
    public static final String WODEDINGDANDETAIL =
            "/mobile/index.php?act=member_order&op=order_details";
    //我的订单已取消
    public static final String WODEDINGDANYIQUXIAO =
            "/interface/index.php?act=order&op=list";
    //订单详情
    public static final String ORDERDETAIL =
            "/interface/index.php?act=order&op=view";
    //图文详情
    public static final String TUWENXIANGQING =
            "/mobile/index.php?act=goods&op=goods_body";
    //规格参数
    public static final String GUIGECANSHU =
            "/mobile/index.php?act=goods&op=goods_specifications";



    //其他模块地址的分割
    //加入购物车成功
    public static final String ADDCARSUCCESS =
            "addshoppingcar";

}
