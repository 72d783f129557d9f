/*
 * Turns the body's LIST array into one Subject per entry. Each Subject gets its cid and the
 * messages from its INFO array, and every message is marked isNew = 1.
 */
package com.sohu.auto.sinhelper.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Message;
import com.sohu.auto.sinhelper.entitys.Subject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends BaseJSONRsponse {
	
	public List<Subject> subjects;

	public MessageListResponse() {
		subjects = new ArrayList<Subject>();
	}

	@Override
	protected boolean extractBody(JSONObject bodyElement) {

		try {
			// A missing LIST throws JSONException, so the method returns false; subjects added
			// before a later failure stay in the list.
			JSONArray listJsonArray = bodyElement.getJSONArray("LIST");
			if(listJsonArray != null) {
				int len = listJsonArray.length();
				for(int i = 0; i < len; i++){
					JSONObject infoObject = (JSONObject)listJsonArray.getJSONObject(i);
					Subject subject = new Subject();
					// cid is required; a missing one ends parsing of this and all later entries.
					String cid = infoObject.getString("cid");
					subject.cid = cid;
					JSONArray jsonArray = infoObject.getJSONArray("INFO");
					if(jsonArray != null) {
						List<Message> messageList = new ArrayList<Message>();
						int jlen = jsonArray.length();
						// Messages keep the server's order, so INFO ids [9, 7] give a list of 9
						// then 7, and lastid becomes 9.
						for(int j = 0; j < jlen; j++){
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							Message message = new Message();
							message.id = jsonObject.getInt("id");
							message.url = jsonObject.getString("url");
							message.title = jsonObject.getString("title");
							message.author = jsonObject.getString("author");
							message.pubdate = jsonObject.getString("pubdate");
							message.isNew = 1;
							messageList.add(message);
						}
						// lastid is taken from the first message; an empty INFO array
						// leaves it unset.
						if(!messageList.isEmpty()) {
							subject.lastid = messageList.get(0).id;
						}
						subject.messageList = messageList;
					}
					subjects.add(subject);
				}
				return true;
			} else {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException.
		return false;
	}

	
}
