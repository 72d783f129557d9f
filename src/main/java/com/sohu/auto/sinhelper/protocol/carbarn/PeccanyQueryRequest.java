/*
 * Builds one lookup request for a plate and engine number, in one of two forms chosen by where.
 * With where 0 it targets ProtocolDef.URL_PECCANY, puts GBK-encoded carNo and fdjh in the query
 * string, and createResponse yields a PeccanyQueryResponse. Any other value targets a fixed page,
 * takes its fields from getPostParams, and yields a GetPeccanyFromBJResponse. The constructor also
 * fills cacheData in both branches. carNo and sf are set only in the non-zero branch, so
 * getPostParams reads them as null when where is 0.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PeccanyQueryRequest extends BaseHttpRequest {

    public String carNo;
    public String fdjh;
    public int position;
    public String sf;
    public String carNum;
    public String engineNum;
    public int where;

    public PeccanyQueryRequest(int where, String carNum, String engineNum) {
        // Delegates with position 0.
        this(where, carNum, engineNum, 0);
    }

    public PeccanyQueryRequest(int where, String carNum, String engineNum,
                               int position) {
        super();
        this.carNum = carNum;
        this.engineNum = engineNum;
        this.position = position;
        this.where = where;
        this.fdjh = engineNum;
        setMethod(2);
        setCacheMethod(2);
        try {
            if (where == 0) {
                setAbsoluteURI(ProtocolDef.URL_PECCANY + "?carNo="
                        + URLEncoder.encode(carNum, "GBK") + "&" + "fdjh="
                        + URLEncoder.encode(engineNum, "GBK"));
                // cacheData keeps the full URL and, separately, the query string alone, built the
                // same way as the URI above.
                cacheData = new CacheData();
                cacheData.url = ProtocolDef.URL_PECCANY + "?carNo="
                        + URLEncoder.encode(carNum, "GBK") + "&" + "fdjh="
                        + URLEncoder.encode(engineNum, "GBK");
                cacheData.request = "?carNo=" + URLEncoder.encode(carNum, "GBK")
                        + "&" + "fdjh=" + URLEncoder.encode(engineNum, "GBK");
            } else {
                // sf stays "11" unless mProvinceMap has an entry for the plate's first character.
                // For example, a first character mapped to "12" gives sf "12". Short-circuit
                // evaluation keeps substring(0, 1) off an empty plate, and a null carNum throws at
                // equals.
                sf = "11";
                if (!(carNum.equals("")) && (AutoApplication
                        .getInstance().mProvinceMap.get(carNum.substring(0, 1))) != null) {
                    sf = AutoApplication
                            .getInstance().mProvinceMap.get(carNum.substring(0, 1));
                }
                // Drops the first character and upper-cases the rest, so "Xab123" becomes "AB123".
                // The empty check avoids substring throwing.
                if (!(carNum.equals(""))) {
                    carNum = carNum.substring(1, carNum.length()).toUpperCase();
                }
                this.carNo = carNum;
                // The URI carries no query; hphm, fdjh, sf and hpzl come from getPostParams. The
                // query built below only fills cacheData, and it is encoded with the platform
                // default charset rather than GBK.
                setAbsoluteURI("http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_result.jsp");
                cacheData = new CacheData();
                cacheData.url = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_result.jsp"
                        + "?hphm=" + URLEncoder.encode(carNum) + "&"
                        + "fdjh=" + URLEncoder.encode(engineNum) + "&"
                        + "sf=" + sf + "&" + "hpzl=02";
                cacheData.request = "?"
                        + "hphm=" + URLEncoder.encode(carNum) + "&"
                        + "fdjh=" + URLEncoder.encode(engineNum) + "&"
                        + "sf=" + sf + "&" + "hpzl=02";
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is only printed, which leaves the URI and cacheData unset for
            // that request.
            e.printStackTrace();
        }
    }

    @Override
    public BaseHttpResponse createResponse() {
        // Matches the response type to the URL chosen in the constructor.
        return where == 0 ? new PeccanyQueryResponse() : new GetPeccanyFromBJResponse();
    }

    @Override
    public boolean getCacheByRule(CacheData data) {
        return false;
    }

    @Override
    public int needCacheResponse() {
        return 1;
    }

    @Override
    public String[][] getExtraHeaders() {
        // Dimensions {1, 2} give one header as a name/value pair. It is returned whatever where
        // is.
        int[] dimensions = {1, 2};
        String[][] aryHeaders = (String[][]) Array.newInstance(String.class, dimensions);
        aryHeaders[0][0] = "Referer";
        aryHeaders[0][1] = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_yzm.jsp?flag=1";

        return aryHeaders;
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // hpzl is always "02"; carNo and sf are null here when where was 0.
        params.add(new BasicNameValuePair("hphm", carNo));
        params.add(new BasicNameValuePair("fdjh", fdjh));
        params.add(new BasicNameValuePair("sf", sf));
        params.add(new BasicNameValuePair("hpzl", "02"));

        return params;
    }

}
