/*
 * Wraps the pay implementation that PluginFactory returns for plugin type 2 and forwards support
 * checks and payments to it. Before init runs, isSupport returns false and pay does nothing.
 */
package com.solmetra.plugin;

import com.solmetra.PayInterface;
import com.solmetra.PayParams;
import com.solmetra.PluginFactory;
import com.solmetra.imp.SimpleDefaultPay;
import com.solmetra.sdk.utils.Constants;

public class PayPlugin {
	
	private static PayPlugin instance;
	private PayInterface payInterface;
	
	private PayPlugin(){
		
	}
	
	public static PayPlugin getInstance(){
		if(instance==null){
			instance = new PayPlugin();
		}
		return instance;
	}
	
	public void init(){
		// plugin type 2: pay
		payInterface = (PayInterface)PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
		// When the factory returns null, SimpleDefaultPay takes its place, so payInterface is
		// never null once init has run.
		if(payInterface==null){
			payInterface = new SimpleDefaultPay();
		}
	}
	
	public boolean isSupport(String method){
		if(payInterface == null){
			return false;
		}
		return payInterface.isSupportMethod(method);
	}
	
	public void pay(PayParams params){
		if(payInterface == null){
			return;
		}
		payInterface.pay(params);
	}
}
