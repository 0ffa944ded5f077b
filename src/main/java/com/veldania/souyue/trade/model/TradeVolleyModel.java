/*
 * Wraps a Volley request with its parsed JSON response and fixes an HTTP-style status code once,
 * at construction, for later callers to read.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.volley.CVolleyRequest;

public class TradeVolleyModel {
    private CVolleyRequest request;
    private HttpJsonResponse response;
    private int mStatusCode;

    public int getStatusCode() {
        return mStatusCode;
    }

    public TradeVolleyModel(CVolleyRequest mRequest) {
        this(null, mRequest);
    }

    /**
     * The status is 200 when the request is null or has no error. An error with a network response
     * gives that response's code, such as 404. An error without one gives 0.
     */
    public TradeVolleyModel(HttpJsonResponse response, CVolleyRequest mRequest) {
        if (mRequest != null && mRequest.getVolleyError() != null) {
            mStatusCode = mRequest.getVolleyError().networkResponse != null ? mRequest.getVolleyError().networkResponse.statusCode : 0;
        } else {
            mStatusCode = 200;
        }
        this.response = response;
        request = mRequest;
    }

    public HttpJsonResponse getResponse() {
        return response;
    }

    public CVolleyRequest getRequest() {
        return request;
    }

}
