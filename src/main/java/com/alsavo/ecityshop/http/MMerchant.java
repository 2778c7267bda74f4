/*
 * Sends the merchant's HTTP requests. Each method builds a new xUtils RequestParams form from its
 * arguments and posts it through a new ApiTool, passing along the caller's ApiListener. Every URL
 * is the API base plus the field model plus an action name, and model is the only state the
 * methods share. The methods do not depend on each other and can be called in any order. Arguments
 * are passed through unchanged, except for the optional shop picture, the picture built from a
 * path, and the times added to the turnover dates.
 */
package com.alsavo.ecityshop.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.io.File;

public class MMerchant {

    /**
     * Holds "MMerchant" from getSimpleName and serves as the controller segment of every URL here.
     * For example, merchantTypeList posts to .../Api/MMerchant/merchantTypeList, so renaming the
     * class changes every endpoint path.
     */
    private String model = MMerchant.class.getSimpleName();

    /**
     * Sender for any action whose only field is merchant_id. The caller's url becomes the action
     * segment, so passing "financialInformation" reaches the same endpoint as
     * financialInformation().
     */
    public void requestHttp(String url, String merchant_id, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        params.addBodyParameter("merchant_id", merchant_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/" + url, params, apiListener);
    }

    /**
     * 店铺  类型列表 merchantTypeList
     *
     * @param apiListener
     */
    public void merchantTypeList(ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // The params object stays empty but is still passed, because this action takes no fields.
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/merchantTypeList", params, apiListener);
    }

    /**
     * 修改店铺信息 modifyStoreInformation
     *
     * @param merchant_id
     * @param head_pic
     * @param merchant_type_id
     * @param shop_name
     * @param shop_address
     * @param service_telephone
     * @param is_need_delivery
     * @param lowest_price
     * @param delivery_fee
     * @param lng
     * @param lat
     * @param apiListener
     */
    public void modifyStoreInformation(String merchant_id, File head_pic, String merchant_type_id, String shop_name, String shop_address, String service_telephone, String is_need_delivery, String lowest_price, String delivery_fee, String lng, String lat, ApiListener apiListener, int picFlag) {

        // The File variant of the store update: its text fields match the path-based overload
        // further down, and the picture upload is controlled by picFlag.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        // Only picFlag 1 attaches the picture. Any other value, such as 0, leaves head_pic out of
        // the form entirely, so a caller keeping the current picture can pass null for the file.
        if (picFlag == 1) {
            params.addBodyParameter("head_pic", head_pic);
        }
        params.addBodyParameter("merchant_type_id", merchant_type_id);
        params.addBodyParameter("shop_name", shop_name);
        params.addBodyParameter("shop_address", shop_address);
        params.addBodyParameter("service_telephone", service_telephone);
        params.addBodyParameter("is_need_delivery", is_need_delivery);
        params.addBodyParameter("lowest_price", lowest_price);//是  最低起送金额
        params.addBodyParameter("delivery_fee", delivery_fee);
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("lat", lat);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/modifyStoreInformation", params, apiListener);
    }

    /**
     * 验证解绑手机
     *
     * @param account
     * @param merchant_id
     * @param verify
     * @param apiListener
     */
    public void verifyBindingPhone(String account, String merchant_id, String verify, ApiListener apiListener) {
        // Sends account, merchant_id and verify to verifyBindingPhone. modifyAccount below sends
        // the same three fields and differs only in its action name.
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("verify", verify);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/verifyBindingPhone", params, apiListener);
    }

    /**
     * 绑定手机
     *
     * @param merchant_id
     * @param account
     * @param verify
     * @param apiListener
     */
    public void modifyAccount(String merchant_id, String account, String verify, ApiListener apiListener) {
        // Same three fields as verifyBindingPhone, added in the same order, but posted to the
        // modifyAccount action.
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("verify", verify);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/modifyAccount", params, apiListener);
    }


    /**
     * Path-based overload of modifyStoreInformation with the same fields and endpoint. It has no
     * picFlag, so a head_pic part is always added.
     */
    public void modifyStoreInformation(String merchant_id, String head_pic, String merchant_type_id, String shop_name, String shop_address, String service_telephone, String is_need_delivery, String lowest_price, String delivery_fee, String lng, String lat, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        // Wraps the path in a File without checking it. A null path makes the File constructor
        // throw NullPointerException, so no request is sent.
        params.addBodyParameter("head_pic", new File(head_pic));
        params.addBodyParameter("merchant_type_id", merchant_type_id);
        params.addBodyParameter("shop_name", shop_name);
        params.addBodyParameter("shop_address", shop_address);
        params.addBodyParameter("service_telephone", service_telephone);
        params.addBodyParameter("is_need_delivery", is_need_delivery);
        params.addBodyParameter("lowest_price", lowest_price);
        params.addBodyParameter("delivery_fee", delivery_fee);
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("lat", lat);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/modifyStoreInformation", params, apiListener);
    }

    //financialInformation

    public void financialInformation(String merchant_id, ApiListener apiListener) {

        // merchant_id is the only field, so this call is equivalent to
        // requestHttp("financialInformation", merchant_id, listener).
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/financialInformation", params, apiListener);

    }

    /**
     * 支持的银行列表
     *
     * @param apiListener
     */
    public void supportBankList(ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        // No fields are sent, like merchantTypeList, so the response does not depend on which
        // merchant calls.
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/supportBankList", params, apiListener);

    }

    //添加银行卡

    public void addMemberBank(String merchant_id, String name, String card_number, String support_bank_id, String mobile, ApiListener apiListener) {
        // The holder name, card number, support_bank_id and mobile are forwarded as given. No
        // format or length check happens here, so any validation must be done before calling.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("card_number", card_number);
        params.addBodyParameter("support_bank_id", support_bank_id);
        params.addBodyParameter("mobile", mobile);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/addMemberBank", params, apiListener);
    }

    /**
     * 银行卡列表
     *
     * @param merchant_id
     * @param apiListener
     */
    public void memberBankList(String merchant_id, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        // Lists the cards for one merchant, keyed by merchant_id alone.
        RequestParams params = new RequestParams();
        params.addBodyParameter("merchant_id", merchant_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/memberBankList", params, apiListener);
    }

    /**
     * 删除银行卡
     */
    public void deleteMemberBank(String m_bank_id, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // Deletion is keyed only by the card id m_bank_id. No merchant_id goes with it.
        params.addBodyParameter("m_bank_id", m_bank_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/deleteMemberBank", params, apiListener);
    }

    /**
     * 提现接口
     */
    public void withdraw(String merchant_id, String money, String m_bank_id, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // money is sent as the caller's string without parsing or rounding, together with the
        // merchant and the chosen card id m_bank_id.
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("money", money);
        params.addBodyParameter("m_bank_id", m_bank_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/withdraw", params, apiListener);
    }

    /**
     * 校验提现验证码
     */
    public void withCheckVerify(String account, String verify, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // Only account and verify are sent, without merchant_id, so the check is keyed by the
        // account string.
        params.addBodyParameter("account", account);
        params.addBodyParameter("verify", verify);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/withCheckVerify", params, apiListener);
    }

    /**
     * 获取余额支付列表
     */
    public void balancePayments(String merchant_id, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // Only merchant_id is sent, so any filtering of this list is left to the server's
        // defaults.
        params.addBodyParameter("merchant_id", merchant_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/balancePayments", params, apiListener);
    }

    /**
     * 获取营业额接口
     */
    public void sumOfBusiness(String merchant_id, String start_time, String end_time, ApiListener apiListener) {
        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        params.addBodyParameter("merchant_id", merchant_id);
        // Appends fixed times so whole days are covered. Passing "D1" and "D2" sends "D1 00:00"
        // and "D2 23:59", and passing the same day twice covers that single day. The arguments
        // must therefore hold a date without a time, or the suffix is added after it.
        params.addBodyParameter("start_time", start_time + " 00:00");
        params.addBodyParameter("end_time", end_time + " 23:59");
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/sumOfBusiness", params, apiListener);
    }

    /**
     * 更改商家营业状态接口
     */
    public void changeBusinessHours(String merchant_id, String start_time, String end_time, String status, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        // Unlike sumOfBusiness, the start and end times are sent exactly as given, with no suffix
        // added.
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        // status is forwarded unchanged alongside the two times in the same request.
        params.addBodyParameter("status", status);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/changeBusinessHours", params, apiListener);
    }
}
