// Stand-in for the toocms frame's ApiListener: receives the answers of ApiTool on the main thread.
package com.toocms.frame.web;

import java.util.Map;

public interface ApiListener {
    void onComplete(String requestUrl, String jsonStr);

    void onError(String requestUrl, Map<String, String> error);
}
