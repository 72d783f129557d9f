/*
 * Sends a plate, fdjh and yzm to a fixed page together with a caller-supplied cookie, and answers
 * with SubmitBJYZMResponse. The constructor derives sf and the trimmed plate the same way
 * PeccanyQueryRequest does for a non-zero where. getExtraHeaders passes the cookie and a fixed
 * Referer, and getPostParams sends the four stored values.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.AutoApplication;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubmitBJYZMRequest extends BaseHttpRequest {

    public String cookie;
    private String carNo;
    private String sf;
    private String fdjh;
    private String yzm;

    public SubmitBJYZMRequest(String carNo, String fdjh, String cookie, String yzm) {
        super();
        this.cookie = cookie;
        this.fdjh = fdjh;
        this.yzm = yzm;

        setMethod(2);

        // sf defaults to "11" and is replaced by the mProvinceMap entry for the plate's first
        // character when one exists. A null carNo throws at equals.
        sf = "11";
        if (!(carNo.equals("")) && (AutoApplication
                .getInstance().mProvinceMap.get(carNo.substring(0, 1))) != null) {
            sf = AutoApplication
                    .getInstance().mProvinceMap.get(carNo.substring(0, 1));
        }
        if (!(carNo.equals(""))) {
            // This reassigns the parameter, so the field below gets the trimmed plate: "Xab1"
            // becomes "AB1".
            carNo = carNo.substring(1, carNo.length()).toUpperCase();
        }
        this.carNo = carNo;
        setAbsoluteURI("http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_yzm.jsp?flag=1");
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new SubmitBJYZMResponse();
    }

    @Override
    public String[][] getExtraHeaders() {
        // Dimensions {2, 2} hold two headers. The cookie goes in as given, null included.
        int[] dimensions = {2, 2};
        String[][] aryHeaders = (String[][]) Array.newInstance(String.class, dimensions);

        aryHeaders[0][0] = "Cookie";
        aryHeaders[0][1] = cookie;
        aryHeaders[1][0] = "Referer";
        aryHeaders[1][1] = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_preview.jsp";

        return aryHeaders;
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The plate goes under "carno" here, not "hphm" as in PeccanyQueryRequest.
        params.add(new BasicNameValuePair("carno", carNo));
        params.add(new BasicNameValuePair("sf", sf));
        params.add(new BasicNameValuePair("fdjh", fdjh));
        params.add(new BasicNameValuePair("yzm", yzm));

        return params;
    }

}
