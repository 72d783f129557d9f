/*
 * Builds the feedback submission request. The constructors pick the URL by login state and store
 * the message, contact, name and type; getPostParams then assembles the form fields, adding screen
 * size and network type only when an Activity was given. The JSON body is left empty, so the data
 * travels as post parameters, and the reply is parsed by SuggestResponse.
 */
package com.sohu.auto.sinhelper.protocol.more;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Build;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestRequest extends BaseJSONRequest {
	private Activity mContext;
	private String mContent;
	private String mContact;
	private int mType;
	private String name;

	public  SuggestRequest(Activity mContext,String content,String contact,String name,int type){
		// Without a user name in the session, the device IMEI is added to the URL as deviceID; a
		// logged-in user gets the bare URL.
		if(ClientSession.getInstance().getUserName()!=null)
			setAbsoluteURI(ProtocolDef.URL_FEEDBACK);
		else
			setAbsoluteURI(ProtocolDef.URL_FEEDBACK+"?deviceID="+ClientSession.getInstance().IMEI);
		requestId = ProtocolDef.URL_FEEDBACK;
		this.mContext = mContext;
		mContent = content;
		mContact = contact;
		// A null name is stored as an empty string so the username parameter is never null.
		if(name==null){
			this.name = "";
		}else{
			this.name = name;
		}
		mType=type;

	}

	/**
	 * Same as the other constructor but with no Activity, so getPostParams leaves out screen and
	 * network.
	 */
	public  SuggestRequest(String content,String contact,String name,int type){
		if(ClientSession.getInstance().getUserName()!=null)
			setAbsoluteURI(ProtocolDef.URL_FEEDBACK);
		else
			setAbsoluteURI(ProtocolDef.URL_FEEDBACK+"?deviceID="+ClientSession.getInstance().IMEI);
		requestId = ProtocolDef.URL_FEEDBACK;
		mContent = content;
		mContact = contact;
		if(name==null){
			this.name = "";
		}else{
			this.name = name;
		}
		mType=type;
	}

	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SuggestResponse();
	}
	@Override
	public List<NameValuePair> getPostParams() {
		  List<NameValuePair> mPostParams = new ArrayList<NameValuePair>() ;
		    AutoApplication app = null;
		    mPostParams.add(new BasicNameValuePair("type", String.valueOf(mType)));
		    mPostParams.add(new BasicNameValuePair("content", mContent));
		    mPostParams.add(new BasicNameValuePair("clientname", "SinopecDriverHelper_Android"));
		    mPostParams.add(new BasicNameValuePair("version", "2.5"));
		    mPostParams.add(new BasicNameValuePair("platform", "android"));
		    mPostParams.add(new BasicNameValuePair("sysversion", android.os.Build.VERSION.RELEASE));
		    // Screen size comes from fields on the application object, formatted as width X
		    // height, for example "720X1280".
		    if (mContext!=null) {
		        app = (AutoApplication)mContext.getApplication();
		        mPostParams.add(new BasicNameValuePair("screen",""
		            +app.widthPixels+"X"+app.heightPixels));
		        NetworkInfo info = app.getConnectivityManager().getActiveNetworkInfo();
		        // The network entry is added only when an active network exists and its type name
		        // is non-empty, such as "WIFI".
		        if(info!=null){
		    		String Network= info.getTypeName();
			        if(Network!=null&&!Network.equals("")){ 
			        	mPostParams.add(new BasicNameValuePair("network", Network)); 
			        } 
		    	} 
		    }
		    mPostParams.add(new BasicNameValuePair("username",name));
		    mPostParams.add(new BasicNameValuePair("deviceId", ClientSession.getInstance().IMEI));
		    mPostParams.add(new BasicNameValuePair("phoneModel", android.os.Build.MODEL));
		    mPostParams.add(new BasicNameValuePair("contact", mContact));
		    return mPostParams;
		
	}

}
