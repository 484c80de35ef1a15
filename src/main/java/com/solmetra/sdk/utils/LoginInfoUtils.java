package com.solmetra.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.sdk.model.LoginInfo;
import com.solmetra.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the tools of log in info.
 */
public class LoginInfoUtils {

	/**
	 * the directory of account, in the app's private storage.
	 */
	private static File accountDir() {
		return new File(BaseInfo.gContext.getFilesDir(), Constants.ACCOUNT_DIR_PATH);
	}

	/**
	 * the file of account.
	 */
	private static File accountFile() {
		return new File(BaseInfo.gContext.getFilesDir(), Constants.ACCOUNT_FILE_PATH);
	}

	/**
	 * Add username to the account file.
	 * 
	 * @param context, the context
	 * @param username , the user name.
	 * @param password , the password.
	 * @param isSave ,if save password.
	 */
	public static void addLoginInfoToSDCard(Context context,String username,String password,boolean isSave)
	{
		if(username.equals(RUtils.getStringKeyForValue(context, "solmetra_account"))&&password.equals(RUtils.getStringKeyForValue(context, "solmetra_password"))&&isSave==RUtils.getStringKeyForBoolValue(context, "solmetra_issave"))
			return ;
		
		RUtils.setSharePreferences(context, "solmetra_account", username);
		RUtils.setSharePreferences(context, "solmetra_password", password);
		RUtils.setSharePreferences(context, "solmetra_issave", isSave);
		
		List<LoginInfo> infos;
		String infoJSON = getStrFormSDCard();
		if(infoJSON != null)
			infos = getLoginInfo(infoJSON);
		else
			infos = new ArrayList<LoginInfo>();
		
		List<LoginInfo> oneinfo=new ArrayList<LoginInfo>();
		LoginInfo info = new LoginInfo();
		info.setU(username);
		info.setS(isSave);
		if(isSave)
			info.setP(password);
		else
			info.setP("");

		oneinfo.add(info);
		for(int i=0;i<infos.size();i++){
			if(infos.get(i).getU().equals(username))
				infos.remove(i);
		}
		
		infos.addAll(oneinfo);
		
		addStrToSDCard(listToJSon(infos));
	}

	/**
	 * add the str to the account file after to JSON.
	 * 
	 * @param str, will be add string.
	 */
	private static void addStrToSDCard(String str) {
		try {
			if (!accountDir().exists()) {
				accountDir().mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(accountFile());
			fout.write(str.getBytes());
			fout.close();
		} catch (Exception e) {
			Log.e("solmetra", e.getMessage().toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * delete the account from the account file.
	 * @param username
	 */
	public static void delAccountFormSDCard(String username)
	{
		Log.i("solmetra", "account : " + username);
		List<LoginInfo> infos=null;
		String infoJSON = getStrFormSDCard();
		
		if(!TextUtils.isEmpty(infoJSON))
			infos = getLoginInfo(infoJSON);
		// nothing stored, nothing to delete
		if(infos == null)
			return;
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getU().equals(username)) {
				Log.i("solmetra", "for account : " + username);
				deleLastAccount(username);
				infos.remove(i);
				break;
			}
		}
		addStrToSDCard(listToJSon(infos));
	}
	
	/**
	 * delete the last accout.
	 * @param account
	 */
	private static void deleLastAccount(String account){
		if(account.equals(RUtils.getStringKeyForValue(BaseInfo.gContext, "solmetra_account"))){
			Log.i("solmetra", "account.equals(solmetra_ACCOUNT)");
			RUtils.setSharePreferences(BaseInfo.gContext, "solmetra_account", "");
			RUtils.setSharePreferences(BaseInfo.gContext, "solmetra_password", "");
		}
	}

	/**
	 * get the last account information.
	 * @param context, the context.
	 * @param infos, the stored accounts, used when no last account is saved.
	 * @return the information.
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> infos) {
		LoginInfo info = new LoginInfo();
		String username = RUtils.getStringKeyForValue(context, "solmetra_account");
		String password = RUtils.getStringKeyForValue(context, "solmetra_password");
		boolean isSave = RUtils.getStringKeyForBoolValue(context, "solmetra_issave");
		
		if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
			if (infos != null && infos.size() > 0) {
				info = infos.get(0);
			}
		}
		else{
			info.setU(username);
			if(isSave)
				info.setP(password);
			else
				info.setP("");
		}
		return info;
	}
	
	/**
	 * get login information form json.
	 * @param infoJSON
	 * @return
	 */
	static List<LoginInfo> getLoginInfo(String infoJSON){
		List<LoginInfo> infos = new ArrayList<LoginInfo>();
		
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(infoJSON);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray names = jsonObject.names();
				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						LoginInfo info = new LoginInfo();
						String name = names.getString(j);
						String value = jsonObject.getString(name);

						info.setU(name);
						info.setP(value);
						infos.add(info);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("solmetra", e.getMessage().toString());
			Log.e("solmetra", "get infomap exception , e : "+e);
		}
		
		return infos;
	}
	
	/**
	 * get login information form the account file.
	 * 
	 * @return login information.
	 */
	public static List<LoginInfo> getLoginInfoFormSDCard() {
		if (!accountDir().exists()) {
			accountDir().mkdirs();
		}
		
		String infoJSON = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(accountFile()));
            StringBuffer sb = new StringBuffer();
            String line=null;
            while((line=br.readLine())!=null){
                sb.append(line);
            }
            infoJSON = sb.toString();
            br.close();
		} catch (Exception e) {
			Log.e("solmetra", e.getMessage().toString());
			Log.e("solmetra", Constants.ACCOUNT_FILE_PATH+" is not exists getLoginInfoFormSDCard()");
		}
		
		if(!TextUtils.isEmpty(infoJSON))
			return getLoginInfo(infoJSON);
		else
			return new ArrayList<LoginInfo>();
	}

	/**
	 * get str form the account file.
	 * @return str.
	 */
	private static String getStrFormSDCard(){
		String infoJSON = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(accountFile()));
            StringBuffer sb = new StringBuffer();
            String line=null;
            while((line=br.readLine())!=null){
                sb.append(line);
            }
            infoJSON = sb.toString();
            br.close();
		} catch (Exception e) {
			Log.e("solmetra", e.getMessage().toString());
			Log.e("solmetra", Constants.ACCOUNT_FILE_PATH+" is not exists");
		}
		Log.i("solmetra", "account info length : " + infoJSON.length());
		return infoJSON;
	}
	
	/**
	 * have the account in the account file.
	 * @param username
	 * @return 
	 */
	public static boolean isHaveAccountFormSDCard(String username)
	{
		Log.i("solmetra", "account : " + username);
		String infoJSON = getStrFormSDCard();
		
		if(!TextUtils.isEmpty(infoJSON))
		{
			List<LoginInfo> infos;
			infos = getLoginInfo(infoJSON);
			for (int i = 0; i < infos.size(); i++) {
				if (infos.get(i).getU().equals(username)) {
					Log.i("solmetra", "for account : "+ username);
					return true;
				}
			}
		}
        
		return false;
	}
	
	/**
	 * list to json object.
	 * @param list, will be change the json.
	 * @return new json object.
	 */
	private static String listToJSon(List<LoginInfo> list){
		JSONArray array = new JSONArray();
        
        for(int i=0;i<list.size();i++){
        	JSONObject obj = new JSONObject();
        	try {
				obj.put(list.get(i).getU(), list.get(i).getP());
			} catch (JSONException e) {
				Log.e("solmetra", e.getMessage().toString());
	            e.printStackTrace();
			}
        	array.put(obj);
        }
        
        return array.toString();
	}
}
