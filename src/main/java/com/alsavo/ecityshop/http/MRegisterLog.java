/*
 * Sends a merchant's login, registration, verification-code, authentication and order-handling
 * requests. Each method fills a new RequestParams with its fields and posts it through a new
 * ApiTool to the caller's ApiListener. Most addresses come from IPConfig constants, while login
 * and sendVerify build theirs from the base address and the field mode. Only that constant name is
 * kept between calls, so the methods can be called in any order.
 */
package com.alsavo.ecityshop.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.io.File;

public class MRegisterLog {

    /**
     * Holds "MRegisterLog". Only login and sendVerify use it, as the controller segment of their
     * URLs.
     */
    private String mode = MRegisterLog.class.getSimpleName();

    //升级接口
    public void upgrade(String type, ApiListener api) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        // type is the only field and goes unchanged to the IPConfig.upgrade address.
        params.addBodyParameter("type", type);
        apiTool.postApi(IPConfig.upgrade, params, api);
    }

    /**
     * 商家登录接口
     *
     * @param account
     * @param password
     * @param apiListener
     */
    public void login(String account, String password, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        // Unlike the other URLs built in these classes, this one starts with https.
        apiTool.postApi("https://www.shop-host.example/index.php/Api/" + mode + "/login", params, apiListener);
    }

    /**
     * Sends the same account and type fields as sendVerify, but to IPConfig.SENDVERIFY rather than
     * the address built from mode.
     */
    public void regusterCode(String account, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("account", account);
        params.addBodyParameter("type", type);
        apiTool.postApi(IPConfig.SENDVERIFY, params, apiListener);
    }

    public void register(String account, String pwd, String verify, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("account", account);
        // The pwd argument is sent under the key password, the same key login and resetPassword
        // use.
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("verify", verify);
        apiTool.postApi(IPConfig.REGISTER, params, apiListener);
    }

    /**
     * 商家验证接口
     *
     * @param merchant_id
     * @param head_pic
     * @param shop_name
     * @param really_name
     * @param phone
     * @param sex
     * @param email
     * @param address
     * @param id_card_num
     * @param id_pos_pic
     * @param id_bac_pic
     * @param id_han_pic
     * @param apiListener
     */
    public void authenticate(String merchant_id,
                             File head_pic,
                             String shop_name,
                             String really_name,
                             String phone,
                             String sex,
                             String email,
                             String address,
                             String id_card_num,
                             File id_pos_pic,
                             File id_bac_pic,
                             File id_han_pic,
                             ApiListener apiListener) {

        // All twelve fields are added unconditionally, with no null or empty checks. The four File
        // arguments (head_pic and the three id_ pictures) go in as file parts beside the text
        // fields.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("head_pic", head_pic);
        params.addBodyParameter("shop_name", shop_name);
        params.addBodyParameter("really_name", really_name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("email", email);
        params.addBodyParameter("address", address);
        params.addBodyParameter("id_card_num", id_card_num);
        params.addBodyParameter("id_pos_pic", id_pos_pic);
        params.addBodyParameter("id_bac_pic", id_bac_pic);
        params.addBodyParameter("id_han_pic", id_han_pic);
        apiTool.postApi(IPConfig.AUTHENTICATE, params, apiListener);
    }

    /**
     * 入驻协议  接口
     */
    public void merRegAgr(ApiListener apiListener) {

        ApiTool apiTool = new ApiTool();
        // Passes null in place of a parameter set, since this request carries no fields at all.
        apiTool.postApi(IPConfig.MERREGAGR, null, apiListener);
    }

    public void resetPassword(String phone, String pwd, String verify, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        // The phone argument is sent under the key account, matching the key that login and
        // register use for the same value.
        params.addBodyParameter("account", phone);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("verify", verify);
        apiTool.postApi(IPConfig.RESETPASSWORD, params, apiListener);
    }

    /**
     * 验证码接口
     *
     * @param account
     * @param type
     * @param apiListener
     */
    public void sendVerify(String account, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("account", account);
        params.addBodyParameter("type", type);
        // Same fields as regusterCode, but the URL is assembled from the base address and mode
        // instead of an IPConfig constant.
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + mode + "/sendVerify", params, apiListener);

    }

    public void getOrderList(String merchant_id, String type, String p, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("type", type);
        // type and p are forwarded unchanged as strings. No defaults are filled in, so the caller
        // supplies both for every request.
        params.addBodyParameter("p", p);
        apiTool.postApi(IPConfig.ORDERLIST, params, apiListener);
    }

    //deliveryOrder发货 order_id
    public void deliveryOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        // Like each order action below, this sends only order_id, and the actions differ just in
        // their IPConfig address.
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.deliveryOrder, params, apiListener);
    }

    //agreeCancelOrder同意 取消  order_id
    public void agreeCancelOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.agreeCancelOrder, params, apiListener);
    }

    //refuseCancelOrder 拒绝取消    order_id
    public void refuseCancelOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.refuseCancelOrder, params, apiListener);

    }

    //orderInfo 订单详情   order_id
    public void orderInfo(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.orderInfo, params, apiListener);
    }

    //acceptOrder 接单
    public void acceptOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.acceptOrder, params, apiListener);
    }

    //refuseAcceptOrder 拒绝接单   order_id
    public void refuseAcceptOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.refuseAcceptOrder, params, apiListener);
    }
    //returnGoods 退货

    public void returnGoods(String order_id, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.returnGoods, params, apiListener);
    }
    //confirmOrder 确认订单

    public void confirmOrder(String order_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("order_id", order_id);
        apiTool.postApi(IPConfig.confirmOrder, params, apiListener);
    }

    //getOrderStatus 根据商户 ID 获取各类订单数量

    public void getOrderStatus(String merchant_id, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        // Unlike the order actions above, this is keyed by merchant_id rather than order_id,
        // returning counts for the merchant as a whole.
        apiTool.postApi(IPConfig.getOrderStatus, params, apiListener);
    }


}
