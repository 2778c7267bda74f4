/*
 * Holds the shop API endpoint URLs as static strings, most built by appending a module/action path
 * to the base IP. Screens compare the URL in a request callback with these fields to tell which
 * request answered. IndexreleaseFragment does this with GOODSTYPELIST and DELETEGOODSTYPE.
 */
package com.alsavo.ecityshop.http;

public class IPConfig {
    /**
     * The fields are not final, and each derived field is computed once when the class
     * initializes, so assigning IP later leaves the others unchanged.
     */
    public static String IP = "http://www.shop-api.example/index.php/Api/";//域名

    public static String upgrade = IP + "Upgrade/upgrade";//APP版本升级

    //登录注册模块
    public static String LOGIN = "https://www.shop-api.example/index.php/Api/MRegisterLog/login";//登录
    public static String REGISTER = "https://www.shop-api.example/index.php/Api/MRegisterLog/register";//注册
    public static String SENDVERIFY = IP + "MRegisterLog/sendVerify";//发送短信验证码
    public static String AUTHENTICATE = IP + "MRegisterLog/authenticate";//身份验证
    public static String RESETPASSWORD = "https://www.shop-api.example/index.php/Api/MRegisterLog/resetPassword";//重置密码
    //商户入驻协议
    public static String MERREGAGR = IP + "Article/merRegAgr";//商户入驻协议
    //意见反馈
    public static String ADDFEEDBACK = IP + "MFeedback/addFeedback";//添加反馈

    //商户模块
    public static String BUSINESSHOURS = IP + "MMerchant/businessHours";//营业时间
    public static String STOREINFORMATION = IP + "MMerchant/storeInformation";//商户信息
    public static String CHANGEBUSINESSHOURS = IP + "MMerchant/changeBusinessHours";//更改营业时间
    public static String FINANCIALINFORMATION = IP + "MMerchant/financialInformation";
    public static String MEMBERBANKLIST = IP + "MMerchant/memberBankList";//银行卡列表
    public static String ADDMEMBERBANK = IP + "MMerchant/addMemberBank";//添加会员银行账号
    public static String SUPPORTBANKLIST = IP + "MMerchant/supportBankList";//支持银行卡列表
    public static String BALANCEPAYMENTS = IP + "MMerchant/balancePayments";//余额流水
    public static String ORDERLIST = IP + "MOrder/orderList";//商户订单列表
    public static String SUMOFBUSINESS = IP + "MMerchant/sumOfBusiness";//商户营业统计
    public static String MERCHANTTYPELIST = IP + "MMerchant/merchantTypeList";//商户行业列表
    public static String MODIFYSTOREINFORMATION = IP + "MMerchant/modifyStoreInformation";//更改门店信息
    public static String MEMBERCENTER = IP + "MMerchant/memberCenter";//个人中心
    public static String VERIFYBINDINGPHONE = IP + "MMerchant/verifyBindingPhone";//验证绑定手机号
    /**
     * The list fragment's branches run only when the callback URL equals this string exactly, so
     * GOODSTYPELIST and DELETEGOODSTYPE must stay the URLs those requests are sent to.
     */
    public static String GOODSTYPELIST = IP + "MGoods/goodsTypeList";//商品类型列表
    public static String ADDGOODSTYPE = IP + "MGoods/addGoodsType";//添加商品类型
    public static String GOODSLIST = IP + "MGoods/goodsList";//商品列表
    public static String ADDGOODS = IP + "MGoods/addGoods";//添加商品
    public static String MODIFYGOODSTYPE = IP + "MGoods/modifyGoodsType";//编辑商品类型
    public static String DELETEGOODSTYPE = IP + "MGoods/deleteGoodsType";//删除商品类型
    public static String GOODSFRAME = IP + "MGoods/goodsFrame";
    public static String DELETEGOODS = IP + "MGoods/deleteGoods";//删除商品
    public static String MODIFYGOODS = IP + "MGoods/modifyGoods";//编辑商品
    public static String GOODSINFO = IP + "MGoods/goodsInfo";//商品详情


    //文章
    public static String MABOUTUS = IP + "Article/mAboutUs";//关于我们
    //消息
    public static String MESSAGELIST = IP + "Message/messageList";//消息列表
    public static String MESSAGEINDEX = IP + "Message/messageIndex";
    public static String MSERVICELINE = IP + "Article/mServiceLine";
    public static String WITHDRAW = IP + "MMerchant/withdraw";//提现申请
    public static String deliveryOrder = IP + "MOrder/deliveryOrder";//发起配送
    public static String agreeCancelOrder = IP + "MOrder/agreeCancelOrder";//同意取消订单
    public static String refuseCancelOrder = IP + "MOrder/refuseCancelOrder";//拒绝取消订单
    public static String orderInfo = IP + "MOrder/orderInfo";//订单详情
    public static String acceptOrder = IP + "MOrder/acceptOrder";//接收订单
    public static String refuseAcceptOrder = IP + "MOrder/refuseAcceptOrder";//拒绝接受订单
    public static String returnGoods = IP + "MOrder/returnGoods";//退货
    public static String confirmOrder = IP + "MOrder/confirmOrder";//确认订单
    public static String getOrderStatus = IP + "MOrder/getOrderStatus";//查看订单状态
}
