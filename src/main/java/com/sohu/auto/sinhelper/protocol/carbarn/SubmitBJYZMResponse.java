/*
 * Implements BaseHttpResponse directly as the response type for SubmitBJYZMRequest. Both parse
 * overloads return null without reading their input. Since no code here assigns the private
 * fields, getInputStream and getResponseContent always return null and getLength always returns 0.
 * peccanyList stays empty unless other code fills the public list.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.entitys.Peccancy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SubmitBJYZMResponse implements BaseHttpResponse {

    public ArrayList<Peccancy> peccanyList = new ArrayList<Peccancy>();
    /**
     * Public and false by default; nothing in this class reads or sets it.
     */
    public boolean isGetFromCache = false;
    private String responseContent;
    private InputStream inputStream;
    private int len;

    public SubmitBJYZMResponse() {
    }

    @Override
    public ErrorResponse parseInputStream(ControlRunnable control,
                                          BaseHttpRequest request, InputStream ins, int len,
                                          INetStateListener listener) throws IOException {
        // The stream and len are ignored.
        return null;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public int getLength() {
        return len;
    }

    @Override
    public String getResponseContent() {
        return responseContent;
    }

    @Override
    public ErrorResponse parseInputStream(ControlRunnable currentThread,
                                          BaseHttpRequest request, String jsonContent, int len,
                                          INetStateListener stateReceiver) throws IOException {
        // The string content is ignored as well.
        return null;
    }

}
