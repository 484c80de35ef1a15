/*
 * Shows a share sheet for a QR-code image and sends that image to QQ, WeChat, WeChat Moments or
 * Weibo through ShareUtils, or saves it to storage. onCreate inflates the layout, and initView
 * binds the buttons and then calls initData, which reads the intent extras and the stored
 * ShareInfoBean. For the default SDK type, the background from qr_code_bgimgurl is downloaded into
 * sdkBitmap. For the game type, DrawSharePic draws from the game-supplied file and posts back to
 * mHandler, and the result is read from drawSharePic.mBgBitmap. Every click handler picks one of
 * these two bitmaps by comparing shareType with Constants.SHARE_TYPE_GAME.
 */
package com.solmetra.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solmetra.SDK;
import com.solmetra.jzpermissions.Permission;
import com.solmetra.jzpermissions.Permissions;
import com.solmetra.jzpermissions.PermissionsObserver;
import com.solmetra.sdk.model.ShareInfoBean;
import com.solmetra.sdk.statistics.util.ToastUtils;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.DrawSharePic;
import com.solmetra.sdk.utils.RUtils;
import com.solmetra.sdk.utils.SDCardUtil;
import com.solmetra.sdk.utils.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

public class ShareActivity extends Activity implements View.OnClickListener {

    private ImageView ivShare;

    private TextView tv_share_qq;
    private TextView tv_share_wechat;
    private TextView tv_share_weibo;
    private TextView tv_share_wechat_circle;
    private TextView tv_share_save;

    private ShareUtils shareUtils;
    private ShareInfoBean shareInfoBean;
    private String position;// 水印的位置
    private String filePath;// 需要分享的图片的路径(游戏传递)
    /**
     * initData overwrites this initializer with the intent extra, which may be null. A null counts
     * as the SDK type everywhere, because the code only ever tests equality with SHARE_TYPE_GAME.
     */
    private String shareType = Constants.SHARE_TYPE_SDK;// 分享的类型：SDK 或 GAME
    /**
     * Stays null until the Glide download in shareSdkPic finishes, so a share button pressed
     * before then passes null to ShareUtils.
     */
    private Bitmap sdkBitmap;// SDK 分享的图片
    private DrawSharePic drawSharePic;
    private Permissions mPermissions;
    /**
     * Created in initData only when valid share info exists and the game path has a file. It is
     * handed both to the QQ share call and to the Tencent result calls in onActivityResult.
     */
    public QQShareCallBack qqShareCallBack;


    /**
     * Must run after the views are bound, because it sets their visibility. A missing position
     * extra falls back to LEFT_BOTTOM. Without share info or a QR code URL, it shows a toast and
     * finishes. Each share button is shown only when its status field equals 1, and both WeChat
     * buttons follow wx_status.
     */
    private void initData() {
        shareUtils = new ShareUtils(this);
        drawSharePic = new DrawSharePic(this);
        position = getIntent().getStringExtra(Constants.SHARE_POSITION);
        filePath = getIntent().getStringExtra(Constants.SHARE_FILE_PATH);
        shareType = getIntent().getStringExtra(Constants.SHARE_TYPE);
        shareInfoBean = CommonUtils.getShareInfo(this);
        if (TextUtils.isEmpty(position)) {
            position = "LEFT_BOTTOM";
        }
        if (shareInfoBean != null && !TextUtils.isEmpty(shareInfoBean.getQr_code_url())) {
            tv_share_qq.setVisibility(1 == shareInfoBean.getQq_status() ? View.VISIBLE : View.GONE);
            tv_share_wechat.setVisibility(1 == shareInfoBean.getWx_status() ? View.VISIBLE : View.GONE);
            tv_share_wechat_circle.setVisibility(1 == shareInfoBean.getWx_status() ? View.VISIBLE : View.GONE);
            tv_share_weibo.setVisibility(1 == shareInfoBean.getWb_status() ? View.VISIBLE : View.GONE);
            // Anything other than the game type takes the SDK path. Here the same background URL
            // is loaded twice: once off-screen into sdkBitmap for sharing, and once straight into
            // ivShare for display.
            if(!Constants.SHARE_TYPE_GAME.equals(shareType)){
                shareSdkPic();
                Glide.with(this).load(shareInfoBean.getQr_code_bgimgurl()).asBitmap().into(ivShare);
            }else{
                // The game path needs a file to draw from. Without one it shows a toast and
                // finishes before qqShareCallBack is created.
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.toastShow(this, "参数传入错误");
                    finish();
                    return;
                }
                // mHandler is passed so the drawing can post back. Only a message with what equal
                // to 1 is acted on there.
                drawSharePic.drawSharePic(position, filePath, mHandler, this);
            }
            qqShareCallBack = new QQShareCallBack();
        } else {
            ToastUtils.toastShow(this, "该游戏无二维码下载地址");
            finish();
        }
    }

    /**
     * Downloads the background as a bitmap for sharing and stores it in sdkBitmap in
     * onResourceReady. A failed load tells the user, and sdkBitmap then stays null.
     */
    private void shareSdkPic() {
        Glide.with(this).load(shareInfoBean.getQr_code_bgimgurl()).asBitmap().override(720, 1280).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                ToastUtils.toastShow(ShareActivity.this, "分享图片加载失败");
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // The decoded bitmap's size is not guaranteed to match the override, so
                // createScaledBitmap forces exactly 720x1280 without filtering, stretching the
                // image if the aspect ratio differs.
                sdkBitmap = Bitmap.createScaledBitmap(bitmap,720,1280,false);
            }
        });
    }

    /**
     * Built by the field initializers, so it already exists when initData passes it to
     * drawSharePic. For what 1, if mBgBitmap is set, the bitmap is encoded to PNG bytes at quality
     * 100 and Glide decodes those bytes into ivShare. Other what values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DrawSharePic.DRAW_FINISH:
                    if (drawSharePic.mBgBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        drawSharePic.mBgBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] bitmapByte = baos.toByteArray();
                        Glide.with(ShareActivity.this).load(bitmapByte).into(ivShare);
                    }
                    break;
            }
        }
    };


    private void initView() {
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // View ids and the layout are resolved at run time by RUtils.addRInfo from a resource type
        // and name, not from compile-time R constants.
        tv_share_qq = (TextView) findViewById(RUtils.addRInfo("id", "tv_share_qq"));
        tv_share_qq.setOnClickListener(this);
        tv_share_wechat = (TextView) findViewById(RUtils.addRInfo("id", "tv_share_wechat"));
        tv_share_wechat.setOnClickListener(this);
        tv_share_weibo = (TextView) findViewById(RUtils.addRInfo("id", "tv_share_weibo"));
        tv_share_weibo.setOnClickListener(this);
        tv_share_wechat_circle = (TextView) findViewById(RUtils.addRInfo("id", "tv_share_wechat_circle"));
        tv_share_save = (TextView) findViewById(RUtils.addRInfo("id", "tv_share_save"));
        tv_share_save.setOnClickListener(this);
        tv_share_wechat_circle.setOnClickListener(this);
        ivShare = (ImageView) findViewById(RUtils.addRInfo("id", "iv_share"));
        // Called last because initData changes the visibility of the views found above.
        initData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.addRInfo("layout", "solmetra_dialog_share"));
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareCallBack);
        }
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104)) {
            Tencent.handleResultData(data, qqShareCallBack);
        }
        if (requestCode == 10001) {
            shareUtils.weiboResult(data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tv_share_qq) {
            if(Constants.SHARE_TYPE_GAME.equals(shareType)){
                shareUtils.shareQQImg(false, drawSharePic.mBgBitmap, this, qqShareCallBack);
            }else{
                shareUtils.shareQQImg(false, sdkBitmap, this, qqShareCallBack);
            }
        } else if (view == tv_share_wechat) {
            if(Constants.SHARE_TYPE_GAME.equals(shareType)){
                shareUtils.shareWechatImg(false, drawSharePic.mBgBitmap);
            }else{
                shareUtils.shareWechatImg(false, sdkBitmap);
            }
        } else if (view == tv_share_weibo) {
            if(Constants.SHARE_TYPE_GAME.equals(shareType)){
                shareUtils.shareWeiBo(drawSharePic.mBgBitmap);
            }else{
                shareUtils.shareWeiBo(sdkBitmap);
            }
        } else if (view == tv_share_wechat_circle) {
            if(Constants.SHARE_TYPE_GAME.equals(shareType)){
                shareUtils.shareWechatImg(true, drawSharePic.mBgBitmap);
            }else{
                shareUtils.shareWechatImg(true, sdkBitmap);
            }
        } else if (view == tv_share_save) {
            requestPermission();
        }
    }

    /**
     * Turns QQ share outcomes into SDK results: code 23 with the success text on both completion
     * and cancel, and code 24 with the error message on error.
     */
    public class QQShareCallBack implements IUiListener {

        @Override
        public void onComplete(Object response) {
            SDK.getInstance().onResult(23, "分享成功");
        }

        @Override
        public void onCancel() {
            SDK.getInstance().onResult(23, "分享成功");
        }

        @Override
        public void onError(UiError error) {
            SDK.getInstance().onResult(24, "分享失败：" + error.errorMessage);
        }
    }

    @Override
    public void onDestroy() {
        // drawSharePic is always set because initData runs from onCreate, so releaseDraw is called
        // without a null check.
        super.onDestroy();
        drawSharePic.releaseDraw();
    }


    /**
     * On Android 6.0 and later, the save happens in mObserver.onGranted once every entry of
     * Constants.PERMISSIONS is granted, and the Permissions helper is created once and reused.
     * Older versions save at once. The path returned for the game image is kept in the static
     * DrawSharePic.mPicPath, while the return value for the SDK image is dropped.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissions == null) {
                mPermissions = new Permissions(this);
            }
            mPermissions.ensureEach(mObserver, Constants.PERMISSIONS);
        }else {
            if(Constants.SHARE_TYPE_GAME.equals(shareType)){
                DrawSharePic.mPicPath = SDCardUtil.saveBitmap("share", drawSharePic.mBgBitmap, this, true);
            }else{
                SDCardUtil.saveBitmap("sdk_share", sdkBitmap, this, true);
            }
        }
    }

    private PermissionsObserver mObserver = new PermissionsObserver() {
        @Override
        public void onComplete(String unforgivePermission) {
            Log.i("solmetra", "onComplete,未授予的权限:" + unforgivePermission);
            if (!TextUtils.isEmpty(unforgivePermission)) {
                Toast.makeText(ShareActivity.this, "请在权限管理授予以下权限:" + unforgivePermission, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDenied() {
            Log.i("solmetra", "onDenied,部分权限未授予");
        }

        @Override
        public void onGranted() {
            if(Constants.SHARE_TYPE_GAME.equals(shareType)){
                DrawSharePic.mPicPath = SDCardUtil.saveBitmap("share", drawSharePic.mBgBitmap, ShareActivity.this, true);
            }else{
                SDCardUtil.saveBitmap("sdk_share", sdkBitmap, ShareActivity.this, true);
            }
            Log.i("solmetra", "onGranted,所申请的权限都授予");
        }

        @Override
        public void onNext(Permission permission) {
            if (permission.granted) {
                Log.i("solmetra", "permission.name: " + permission.name + ", permission.granted: " + permission.granted);
            } else if (permission.shouldShowRequestPermissionRationale) {
                Log.i("solmetra", "Denied permission without ask never again permission.name: " + permission.name + ", permission.shouldShowRequestPermissionRationale: " + permission.shouldShowRequestPermissionRationale);
            } else {
                Log.i("solmetra", "Denied permission with ask never again. Need to go to the settings. permission.name" + permission.name);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));
                // Uses request code 10001, the same code onActivityResult routes to
                // shareUtils.weiboResult, so returning from settings passes through that call.
                startActivityForResult(intent, DrawSharePic.APP_SETTINGS_RC);
            }
        }
    };
}
