package com.solmetra.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.solmetra.sdk.net.status.BaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the tools of MDID, this is for the get MDID's value. 
 *
 */
public class MDIDHelper extends HandlerThread implements IIdentifierListener{
	 
    private Context context;
    /** 
     * special handler of implementations.
     */  
    private Handler handler;  
    //limit of query time
    private final long TIME_LIMIT = 2000;  

    private long TIME_COUNT = 0;  
    
    private long TIME_COUNT_UNIT = 100;  
    
    private MDIDCallBack mdidCallBack;
     
    public MDIDHelper(Context cxt,MDIDCallBack cb) {
        super("MDID_THREAD");
        context = cxt; 
        mdidCallBack = cb;
    }

	/**
	 * query the device using reflection, before the optional library loading
	 * hours using.
	 *
	 * @param context MDID
	 * @return just see initsdk return
	 */
	private int CallFromReflect(Context context) {
		return MdidSdkHelper.InitSdk(context, true, this);
	}

	/**
	 * call sdk to query the device identifier directly, this situation need to
	 * load optional library is completed before querying.
	 *
	 * @param context MDID
	 * @return just see initsdk return
	 */
	private int DirectCall(Context context) {
		MdidSdk sdk = new MdidSdk();
		return sdk.InitSdk(context, this);
	}
     
    /** 
     * clear information.
     */  
    private void removeMessages(){  
        if(handler!=null){  
            handler.removeCallbacksAndMessages(null);  
            handler = null;    
            quit();  
            Log.d("solmetra", "MDIDHelper thread quit");  
        }  
    }  
     
    /*  
     * send information
     * @param what :information types
     * @param delayMillis : delayed information.
     * */   
    private void sendMessage(@RenderMDIDMSG int what,long delayMillis){  
        if(handler!=null){  
            handler.sendEmptyMessageDelayed(what, delayMillis);  
        }  
    }  
     
    /** 
     * message types handled by the helper thread.
     */  
    @Retention(RetentionPolicy.CLASS)  
    public @interface RenderMDIDMSG {  
        int MSG_TIME_COUNT = 256;  
        int MSG_MDID_SEARCH = 257;  
    }  
     
	/**
	 * the call back of MDID.
	 *
	 */
	public interface MDIDCallBack {
		void MDIDValid(String OAID, String VAID, String AAID);
	}

	/**
	 * query if valid from the result.
	 *
	 * @param supported see MDIDListener's onSupport param1
	 * @param ids see MDIDListener's onSupport param2
	 */
	// override the parent
	@Override
	public void OnSupport(boolean supported, IdSupplier ids) {
		// here for removing information.
		removeMessages(); 
		// ids are read only when supported and a supplier was given
		boolean isSupport = (supported && ids != null);
		if (isSupport) {
			String OAID = ids.getOAID();
			String VAID = ids.getVAID();
			String AAID = ids.getAAID();
			
			StringBuilder builder = new StringBuilder();
			builder.append("support: ").append(supported ? "true" : "false").append("\n");
			builder.append("p1: ").append(OAID).append("\n");
			builder.append("p2: ").append(VAID).append("\n");
			builder.append("p3: ").append(AAID).append("\n");
			Log.d("solmetra", "MDIDHelper idstext value: " + builder.toString());
			BaseInfo.gOaid = OAID;
			if(null !=mdidCallBack){
				mdidCallBack.MDIDValid(OAID, VAID, AAID);  
                //End the time
                Log.d("solmetra", "MDIDHelper search offset: " + (System.currentTimeMillis() - startTime));  
			}  
		} else {
            if(null !=mdidCallBack){  
                mdidCallBack.MDIDValid("","","");
                mdidCallBack = null;  
            }  
		}
	}
	
	private long startTime = 0;
     
    public void getDeviceIds(Context cxt){  
        Log.d("solmetra", "MDIDHelper getDeviceIds");
      //timing 
        startTime = System.currentTimeMillis();
        int ret;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			ret = CallFromReflect(cxt);
		} else {
			ret = DirectCall(cxt);
		}
        
        //Ending the time
        long endTime = System.currentTimeMillis();  
        Log.d("solmetra", "MDIDHelper return value: "+String.valueOf(ret)+", init offset :"+(endTime - startTime));     
        //these init results mean no ids will come, so report no support
        if (ret == 1008612) {  
            OnSupport(false,null);  
        } else if (ret == 1008613) {  
            OnSupport(false,null);  
        } else if (ret == 1008611) {  
            OnSupport(false,null);  
        }else if (ret == 1008615) {  
            OnSupport(false,null);  
        }  
    }  
     
    @Override  
    protected void onLooperPrepared() {  
        super.onLooperPrepared();  
        Log.d("solmetra", "MDIDHelper thread onLooperPrepared");  
        if(handler == null){  
             
            handler = new Handler(getLooper()) {  
                @Override
                public void handleMessage(Message msg) {  
                    super.handleMessage(msg);  
                    switch (msg.what){  
                        case RenderMDIDMSG.MSG_TIME_COUNT:  
                            TIME_COUNT += TIME_COUNT_UNIT;  
                            if(TIME_COUNT > TIME_LIMIT){  
                                OnSupport(true,null);  
                            }else{  
                                MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT,TIME_COUNT_UNIT);  
                            }  
                            break;  
                        case RenderMDIDMSG.MSG_MDID_SEARCH:  
                            MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT,TIME_COUNT_UNIT);  
                            getDeviceIds(context);  
                            break;  
                    }  
                } 
            };  
            sendMessage(RenderMDIDMSG.MSG_MDID_SEARCH,0);  
        }  
    }  
}
