/*
 * Parses the account-list reply. Each object in the ACCOUNT_DETAIL array becomes one Account, and
 * its eight string fields are copied across. The accounts are kept in the public accounts list in
 * array order.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountListResponse extends BaseJSONRsponse {

	/**
	 * Null until a reply carrying ACCOUNT_DETAIL is parsed. An empty array gives an empty list
	 * rather than null.
	 */
	public ArrayList<Account> accounts;
	
	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		// A missing ACCOUNT_DETAIL or any missing field stops parsing. accounts then stays null or
		// keeps only the entries read so far, and false is returned.
		try {
			JSONArray accountsArray = bodyElement.getJSONArray("ACCOUNT_DETAIL");
			if (accountsArray!=null){
				// A new list is made on each call, so parsing a second reply drops the entries of
				// the first.
				accounts = new ArrayList<Account>();
				Account account;
				JSONObject accountObject;
				for (int i=0;i<accountsArray.length();i++){
					account = new Account();
					accountObject = accountsArray.getJSONObject(i);
					// getString fails on a missing key. That throws into the catch below, so the
					// Account being built is never added.
					account.nodetag = accountObject.getString("nodetag");
					account.amount = accountObject.getString("amount");
					account.opetime = accountObject.getString("opetime");
					account.jylx = accountObject.getString("jylx");
					account.price = accountObject.getString("price");
					account.oilno = accountObject.getString("oilno");
					account.balance = accountObject.getString("balance");
					account.litter = accountObject.getString("litter");
					accounts.add(account);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
