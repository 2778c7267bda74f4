/*
 * Posts one feedback entry to the MFeedback/addFeedback endpoint, with contact and content as body
 * parameters. The outcome arrives through the given ApiListener.
 */
package com.alsavo.ecityshop.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class MFeedback {
    /**
     * The class's simple name forms the path segment before /addFeedback.
     */
    private String model = MFeedback.class.getSimpleName();

    //添加反馈
    public void addFeedback(String contact, String content, ApiListener apiListener) {
        RequestParams request = new RequestParams();
        ApiTool apiTool = new ApiTool();
        request.addBodyParameter("contact", contact);
        request.addBodyParameter("content", content);
        apiTool.postApi("http://www.shop-api.example/index.php/Api/" + model + "/addFeedback", request, apiListener);
    }
}
