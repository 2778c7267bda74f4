/*
 * Sends a merchant's goods-category and goods requests, plus a static helper that reads the stored
 * merchant id from SharedPreferences. Category methods post to IPConfig constants, while goods
 * methods build their URL from IPConfig.IP, the segment "MGoods" and an action. Adding and editing
 * goods upload the logo under goods_logo[0] and the pictures under goods_picture[i], numbered from
 * zero in list order. Some methods take a Context instead of a listener and cast it to
 * ApiListener, so that Context must implement the interface.
 */
package com.alsavo.ecityshop.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.io.File;
import java.util.List;

public class MRelease {

    private String mode = MRegisterLog.class.getSimpleName();

    /**
     * 获取商家ID
     */
    public static String getMerchant_ID(Context context) {
        // Reads the private preferences file named "merchant". It returns null when no merchant_id
        // value has been stored there.
        SharedPreferences sp = context.getSharedPreferences("merchant", Context.MODE_PRIVATE);
        return sp.getString("merchant_id", null);
    }

    //商家的一切操作
    /*
    * 商家商品分类列表
    * */
    public void merchant(String merchant_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        apiTool.postApi(IPConfig.GOODSTYPELIST, params, apiListener);
    }

    /*
    * 删除商家商品分类
    *
    * */
    public void delete(String g_t_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        // Deletion is keyed only by the category id g_t_id. No merchant_id is sent.
        params.addBodyParameter("g_t_id", g_t_id);
        apiTool.postApi(IPConfig.DELETEGOODSTYPE, params, apiListener);
    }

    /*
        修改商品分类
    * */
    public void compile(String merchant_id, String g_t_id, String g_t_name, String sort_order, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        // Sends the merchant, the category id and the new name and sort order. preserve below
        // sends the same fields except g_t_id, since it creates a category instead.
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("g_t_id", g_t_id);
        params.addBodyParameter("g_t_name", g_t_name);
        params.addBodyParameter("sort_order", sort_order);
        apiTool.postApi(IPConfig.MODIFYGOODSTYPE, params, apiListener);

    }

    /*
     *保存添加 商品分类
     * */
    public void preserve(String merchant_id, String g_t_name, String sort_order, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("g_t_name", g_t_name);
        params.addBodyParameter("sort_order", sort_order);
        apiTool.postApi(IPConfig.ADDGOODSTYPE, params, apiListener);
    }

    /*
     *  发布商品
     *
     * */
    public void issue(String merchant_id,
                      String g_t_id,
                      String goods_name,
                      File file_tx,
                      List<File> goods_picture,
                      String goods_detail,
                      String is_deals,
                      String limit_num,
                      String goods_price,
                      String sort_order,
                      String stock,

                      ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("g_t_id", g_t_id);
        params.addBodyParameter("goods_name", goods_name);
        // file_tx is added without a null check, unlike modifyGoods, which sends an empty string
        // when the logo is null.
        params.addBodyParameter("goods_logo[0]", file_tx);
        // Numbers pictures from zero in list order. A list of two files adds goods_picture[0] and
        // goods_picture[1], an empty list adds none, and a null list throws NullPointerException
        // here.
        for (int i = 0; i < goods_picture.size(); i++) {
            params.addBodyParameter("goods_picture[" + i + "]", goods_picture.get(i));
        }
        params.addBodyParameter("goods_detail", goods_detail);
        params.addBodyParameter("is_deals", is_deals);//1-5为是  0为否
        params.addBodyParameter("limit_num", limit_num);
        params.addBodyParameter("goods_price", goods_price);
        params.addBodyParameter("sort_order", sort_order);
        params.addBodyParameter("stock", stock);
        // Resolves to IPConfig.IP followed by "MGoods/addGoods".
        apiTool.postApi(IPConfig.IP + "MGoods" + "/addGoods", params, apiListener);
    }

    /**
     * @param merchant_id
     * @param g_t_id
     * @param apiListener 商品列表
     */
    public void goodsList(String merchant_id, String g_t_id, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("g_t_id", g_t_id);
        apiTool.postApi(IPConfig.IP + "MGoods" + "/goodsList", params, apiListener);

    }

    public void goodsListTwo(String merchant_id, String g_t_id, Context context) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("g_t_id", g_t_id);
        // The Context is cast to ApiListener, so an Activity passed here must implement that
        // interface or the cast throws ClassCastException.
        apiTool.postApi(IPConfig.IP + "MGoods" + "/goodsList", params, (ApiListener) context);
    }

    /**
     * @param goods_id 商品信息
     * @param apiListener
     */
    public void goodsInfo(String goods_id, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("goods_id", goods_id);
        apiTool.postApi(IPConfig.IP + "MGoods" + "/goodsInfo", params, apiListener);
    }

    /**
     * @param goods_id
     * @param type
     * @param context  商品上架
     */
    public void goodsFrame(String goods_id, String type, Context context) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("type", type);
        // type is forwarded unchanged, and the Context must implement ApiListener for the same
        // cast as goodsListTwo.
        apiTool.postApi(IPConfig.IP + "MGoods" + "/goodsFrame", params, (ApiListener) context);
    }

    /*
        删除商品
    *
    * */
    public void deleteGoods(String goods_id, Context context) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("goods_id", goods_id);
        apiTool.postApi(IPConfig.IP + "MGoods" + "/deleteGoods", params, (ApiListener) context);

    }

    //    modifyGoods 修改商品
    public void modifyGoods(String goods_id,
                            String g_t_id,
                            String goods_name,
                            String goods_price,
                            File file_tx,
                            List<File> goods_picture,
                            String goods_detail,
                            String is_deals,
                            String limit_num,
                            String sort_order,
                            String old_pic_id,
                            String stock,
                            ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("g_t_id", g_t_id);
        params.addBodyParameter("goods_name", goods_name);
        params.addBodyParameter("goods_price", goods_price);
        // A null logo is sent as an empty string under goods_logo[0], so the field is always
        // present in the edit request.
        if (file_tx == null) {
            params.addBodyParameter("goods_logo[0]", "");
        } else {
            params.addBodyParameter("goods_logo[0]", file_tx);
        }
        // Same zero-based numbering as issue. An empty list adds no goods_picture fields, and a
        // null list throws NullPointerException.
        for (int i = 0; i < goods_picture.size(); i++) {
            params.addBodyParameter("goods_picture[" + i + "]", goods_picture.get(i));
        }
        params.addBodyParameter("goods_detail", goods_detail);
        params.addBodyParameter("is_deals", is_deals);
        params.addBodyParameter("limit_num", limit_num);
        params.addBodyParameter("sort_order", sort_order);
        // A null old_pic_id becomes an empty string, so this field is always sent.
        if (old_pic_id == null) {
            params.addBodyParameter("old_pic_id", "");
        } else {
            params.addBodyParameter("old_pic_id", old_pic_id);
        }
        params.addBodyParameter("stock", stock);
        apiTool.postApi(IPConfig.IP + "MGoods" + "/modifyGoods", params, apiListener);

    }

    /*
    * 搜索商家商品
    *
    * */
    public void seekList(String merchant_id, String keywords, ApiListener apiListener) {

        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("keywords", keywords);
        // Posts to the same goodsList action as goodsList, but with keywords in place of g_t_id.
        apiTool.postApi(IPConfig.IP + "MGoods" + "/goodsList", params, apiListener);
    }




}
