/*
 * Fetches message data for an object whose type is always "2". messageIndex and messageList send
 * that type with object_id, and messageInfo fetches one message by message_id. Each URL is the API
 * base plus "Message" and the action name.
 */
package com.alsavo.ecityshop.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Message {
    private String model = Message.class.getSimpleName();

    public void messageIndex(String object_id, ApiListener apiListener) {

        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // object_type is fixed at "2" here and in messageList, so callers cannot choose another
        // object type.
        params.addBodyParameter("object_type", "2");
        params.addBodyParameter("object_id", object_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/messageIndex", params, apiListener);

    }

    public void messageList(String object_id, String type, String p, ApiListener apiListener) {

        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        params.addBodyParameter("object_type", "2");
        params.addBodyParameter("object_id", object_id);
        params.addBodyParameter("type", type);
        // type and p are forwarded unchanged as strings, with no defaults applied.
        params.addBodyParameter("p", p);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/messageList", params, apiListener);

    }

    public void messageInfo(String message_id, ApiListener apiListener) {

        ApiTool apiTool = new ApiTool();
        RequestParams params = new RequestParams();
        // Only message_id is sent. No object_type or object_id accompanies it.
        params.addBodyParameter("message_id", message_id);
        apiTool.postApi("http://www.shop-host.example/index.php/Api/" + model + "/messageInfo", params, apiListener);

    }

}
