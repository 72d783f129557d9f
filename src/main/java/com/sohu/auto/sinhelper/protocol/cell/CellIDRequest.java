/*
 * Writes a caller-built JSON string as the body to a fixed host address and yields a
 * CellIDResponse. type, mcc, mnc, lac and cid are public fields. Only type is set here, from the
 * constructor, and this class reads none of them.
 */
package com.sohu.auto.sinhelper.protocol.cell;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.io.IOException;
import java.io.OutputStream;

public class CellIDRequest extends BaseHttpRequest {

    public int type;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public String requestJson;

    public CellIDRequest(String json, int type) {
        super();
        requestJson = json;
        this.type = type;
        setAbsoluteURI("http://74.125.71.147/loc/json");
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new CellIDResponse();
    }

    @Override
    public void fillOutputStream(ControlRunnable currentThread,
                                 OutputStream output, INetStateListener listener) throws IOException {
        try {
            // getBytes() uses the platform default charset. A write failure is printed and
            // passed on to the caller.
            output.write(requestJson.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // Any other exception, such as NullPointerException when requestJson is null, is
            // printed and swallowed. Nothing is written and no error reaches the caller.
            e.printStackTrace();
        }
    }

}
