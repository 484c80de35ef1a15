/*
 * Phone-number login form. The code button posts "get_login_phone_code" for the entered number,
 * and a successful reply stores the result and its session id and starts the button's countdown.
 * The login button then posts "check_login_phone_code" with that stored session id and the typed
 * code, which requires an earlier successful code request. On success the session goes into
 * BaseInfo and LoginControl takes over.
 */
package com.solmetra.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solmetra.logreport.LogReportUtils;
import com.solmetra.sdk.LoginControl;
import com.solmetra.sdk.model.GetVerificationCodeResult;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.ReportDataUtil;
import com.solmetra.sdk.widget.CountDownTimerButton;
import com.solmetra.sdk.widget.LoadingDialog;

@SuppressLint("ViewConstructor")
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
	private EditText mET_PhoneNumInput;// 手机号输入框
	private EditText mET_VerificationCodeInput;// 验证码输入框
	private CountDownTimerButton mBtn_GetVerificationCode;// 获取验证码按钮
	private Button mBtn_LoginByPhoneNum;// 手机号登陆按钮

	private View mView;

	private Activity mActivity;

	private GetVerificationCodeResult mGetVerificationCodeResult;//获取验证码接口回来的对象，用来判断是否已获取验证码
	/**
	 * Session id from the code reply; the login request sends it instead of the phone number.
	 */
	private String phpsessid;
	
	public LoginByPhoneNunView(Context context) {
		super(context);
		// The cast requires an Activity; any other Context throws ClassCastException here.
		mActivity = (Activity) context;
		mView = inflate(context, RUtils.addRInfo("layout", "solmetra_login_phonenum"),	this);
		initView();
	}

	public LoginByPhoneNunView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = inflate(context, RUtils.addRInfo("layout", "solmetra_login_phonenum"),	null);
	}

	private void initView() {
		mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id","solmetra_phonenum_input"));
		mET_VerificationCodeInput = (EditText) mView.findViewById(RUtils.addRInfo("id",	"solmetra_verificationcode_input"));
		mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(RUtils.addRInfo("id", "solmetra_btn_getverificationcode"));
		mBtn_LoginByPhoneNum = (Button) mView.findViewById(RUtils.addRInfo("id","solmetra_btn_login_phonenum"));

		mBtn_GetVerificationCode.setOnClickListener(this);
		mBtn_LoginByPhoneNum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
		} else if (v == mBtn_LoginByPhoneNum) {
			doPhoneLogin();
		}
	}

	/**
	 * 请求发送登录验证码
	 */
	private void getVerificationCode() {
		LoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
		HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").addParams("phone", mET_PhoneNumInput.getText().toString()).build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
			@Override
			protected void onError(int code, String info) {
				ToastUtils.toastShow(mActivity,info);
			}

			@Override
			protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
				// Set only on success; until some send succeeds, doPhoneLogin shows a prompt
				// instead of sending a request.
				mGetVerificationCodeResult = getVerificationCodeResult;
				phpsessid = mGetVerificationCodeResult.getSessionid();
				// The countdown starts only after the server confirms the send.
				mBtn_GetVerificationCode.startTimer();
				ToastUtils.toastShow(mActivity, "发送验证码成功");
			}
		});
		// Event 80 is reported as soon as the request is dispatched, whatever its outcome.
		ReportDataUtil.reportData(ReportDataUtil.convertList(80));
	}

	/**
	 * 处理手机号登陆
	 */
	private void doPhoneLogin() {
		// Event 70 is reported on every tap, before the code check.
		ReportDataUtil.reportData(ReportDataUtil.convertList(70));
		if (mGetVerificationCodeResult != null) {
			LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
			// reg_type is fixed at 5 for this login path.
			HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").addParams("phpsessid", phpsessid).addParams("reg_type", "5").addParams("code", mET_VerificationCodeInput.getText().toString()).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
				@Override
				protected void onError(int code, String info) {
					ToastUtils.toastShow(mActivity, info);
				}

				@Override
				public void onErrorData(int code, String info, String url, String params) {
					super.onErrorData(code, info, url, params);
					LogReportUtils.getDefault().onLoginErrorReport(info,url,params);
				}

				@Override
				protected void onNext(LoginReturn gSessionObj) {
					BaseInfo.gSessionObj = gSessionObj;
					// Unlike account login, the activity comes from BaseInfo.gContext, the
					// password from the server's returned info, and remember-password is always
					// true.
					LoginControl.getInstance().startFloatViewService((Activity) BaseInfo.gContext, gSessionObj, gSessionObj.getInfo().getP(), true,"1");
					LogReportUtils.getDefault().onLoginReport(gSessionObj);
				}
			});
		} else{
			ToastUtils.toastShow(mActivity, "请先获取验证码");
		}
	}
}
