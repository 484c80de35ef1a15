/*
 * Holds the user implementation that PluginFactory supplies for plugin type 1, or
 * SimpleDefaultUser when the factory returns null. It forwards login, logout, account, gift code,
 * game center, extra data and exit calls to that implementation. Each forwarding method first
 * checks that the implementation exists and otherwise returns silently, and isSupport returns
 * false, so calls made before init have no effect.
 */
package com.solmetra.plugin;

import android.util.Log;

import com.solmetra.PluginFactory;
import com.solmetra.UserExtraData;
import com.solmetra.UserInterface;
import com.solmetra.imp.SimpleDefaultUser;
import com.solmetra.sdk.utils.Constants;

public class UserPlugin {
	
	private static UserPlugin instance;
	private UserInterface userInterface;
	
	private UserPlugin(){
		
	}
	
	public static UserPlugin getInstance(){
		if(instance == null){
			instance = new UserPlugin();
		}
		return instance;
	}
	
	public void exit(){
		if(userInterface==null){
			return;
		}
		userInterface.exit();
	}
	
	public void init(){
		// plugin type 1: user
		userInterface = (UserInterface)PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
		// Once init has run the field is never null, so the guards below only matter for calls
		// made before init.
		if(userInterface==null){
			userInterface = new SimpleDefaultUser();
		}
	}
	
	public boolean isSupport(String method){
		if(userInterface==null){
			return false;
		}
		return userInterface.isSupportMethod(method);
	}
	
	public void login(){
		if(userInterface==null){
			return;
		}
		Log.i("solmetra","t login now");
		userInterface.login();
	}
	
	/**
	 * This overload passes caller-supplied data to loginCustom instead of login, and skips the log
	 * line.
	 */
	public void login(String customData){
		if(userInterface == null){
			return;
		}
		userInterface.loginCustom(customData);
	}
	
	public void logout(){
		if(userInterface==null){
			return;
		}
		userInterface.logout();
	}
	
	public void postGiftCode(String code){
		if(userInterface==null){
			return;
		}
		userInterface.postGiftCode(code);
	}
	
	public void showAccountCenter(){
		if(userInterface == null){
			return;
		}
		userInterface.showAccountCenter();
	}
	
	public void startGameCenter(String gamecode){
		if(userInterface==null){
			return;
		}
		userInterface.startGameCenter(gamecode);
	}
	
	public void submitExtraData(UserExtraData extra){
		if(userInterface==null){
			return;
		}
		userInterface.submitExtraData(extra);
	}
	
	public void switchLogin(){
		if(userInterface==null){
			return;
		}
		userInterface.switchLogin();
	}
}
