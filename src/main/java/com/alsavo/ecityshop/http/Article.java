/*
 * Sends two POST requests with no parameters to the Article endpoints of the shop API. It also
 * turns a response into a key/value map, but only for the expected URL and a successful flag.
 * Results reach the caller through the ApiListener passed to each request.
 */
package com.alsavo.ecityshop.http;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.util.Map;

public class Article {
    /**
     * The class's simple name fills the path segment, so both URLs match MABOUTUS and MSERVICELINE
     * in IPConfig.
     */
    private String model = Article.class.getSimpleName();

    public void mAboutUs(ApiListener apiListener) {
        ApiTool api = new ApiTool();
        RequestParams params = new RequestParams();
        api.postApi("http://www.shop-api.example/index.php/Api/" + model + "/mAboutUs", params, apiListener);
    }

    public void mServiceLine(ApiListener apiListener) {
        ApiTool api = new ApiTool();
        RequestParams params = new RequestParams();
        api.postApi("http://www.shop-api.example/index.php/Api/" + model + "/mServiceLine", params, apiListener);
    }

    /**
     * Returns null both when requestUrl does not contain url and when flag is not "success", so a
     * null result does not tell the caller which check failed.
     */
    public Map<String, String> getState(String requestUrl, String url, String jsonStr) {
        if (requestUrl.contains(url)) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                return map;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
