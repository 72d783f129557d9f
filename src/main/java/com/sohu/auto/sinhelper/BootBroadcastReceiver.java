/*
 * When a broadcast arrives, this checks the notice setting and the saved user id and password. If
 * the setting is on and both are saved, it replays a login through the shared ClientSession, then
 * loads the user's car list, then starts the application's message service. Each step starts from
 * the previous asynchronous response, so the service only starts after both requests have
 * answered. The callbacks store their results on the application object kept in a field.
 */
package com.sohu.auto.sinhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;
import com.sohu.auto.sinhelper.protocol.login.json.LoginRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginResponse;

public class BootBroadcastReceiver extends BroadcastReceiver
{

    private Context mContext;

    private AutoApplication mAutoApplication;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Kept in fields because the anonymous response listeners run later and reach the
        // application through them.
        mContext = context;
        mAutoApplication = (AutoApplication) mContext.getApplicationContext();

        // if user has set notice,and user remember password,get message
        if (mAutoApplication.sSettingsUtil.getInform()
            && !ConfigManager.getInstance(context).loadString("userid").equals("")
            && !ConfigManager.getInstance(context).loadString("password").equals(""))
        {
            onLogin(ConfigManager.getInstance(context).loadString("userid"),
                ConfigManager.getInstance(context).loadString("password"));
        }

    }

    private void onLogin(String userid, String password)
    {
        // Credentials go into the ClientSession singleton before the login request is sent.
        ClientSession.getInstance().setUserName(userid);
        ClientSession.getInstance().setPassword(password);

        ClientSession.getInstance().asynGetResponse(new LoginRequest(1), new IResponseListener()
        {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
            {

                // login successful,get user information
                LoginResponse loginResponse = (LoginResponse) response;
                // The car list is still requested when login returns no user, and any user already
                // on the application stays in place.
                if (loginResponse.user != null)
                    mAutoApplication.sUser = loginResponse.user;

                // get carlist
                getCarList();

            }
        }, null, null);
    }

    private void getCarList()
    {
        ClientSession.getInstance().asynGetResponse(new ListCarRequest(), new IResponseListener()
        {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
            {
                ListCarResponse carListResponse = (ListCarResponse) response;

                // Replaces the application's list with whatever the response holds, before the
                // service is started.
                mAutoApplication.sCarArrayList = carListResponse.carList;

                // start message receiver

                mAutoApplication.startMessageService();
            }
        }, null, null);
    }
}
