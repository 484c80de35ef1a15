/*
 * Exercises what the app does at start and around it. Offered updates are shown, then opened in a
 * browser or downloaded through DownloadManager with progress and installed. A file download must
 * replace a partial file, game events are reported, and stored crash logs and login and pay errors
 * are uploaded. Two shadows make public folders and download destinations lie under external
 * storage, as on a device, so the update service can write under /SolmetraDownload/. restart
 * rebuilds the activity so each new offer is read, and withdrawUpdate clears the offer after every
 * test so later tests start without an update dialog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.solmetra.sdk.model.DownLoadBean;
import com.solmetra.sdk.service.SolmetraDownLoadService;
import com.solmetra.sdk.utils.download.DownLoadFileUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.versionupdates.DownloadManagerUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@Config(shadows = {UpdateReportTest.DeviceEnvironment.class, UpdateReportTest.LegacyStorageRequest.class})
public class UpdateReportTest extends AppTestBase {

    /** As on a device, "/SolmetraDownload/" lies under external storage (Robolectric resolves it from /). */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // Joins the type under external storage, so "/SolmetraDownload/" resolves to
            // <external>/SolmetraDownload instead of a folder at the root.
            return new File(getExternalStorageDirectory(), type);
        }
    }

    /** An app that targets SDK 28 keeps legacy storage: its downloads may go to any public folder. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // This goes through the shadowed Environment above, so the destination lies under
            // external storage; mkdirs lets the test later create the APK file there.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    // The application context, where Robolectric records started services, activities and
    // broadcasts.
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app started anew, as it checks for updates and stored crash logs on every start. */
    private void restart() {
        // The old activity is taken fully down before a fresh one is built, and idle lets the
        // start-up checks run their posted work.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void withdrawUpdate() {
        // Version 0 with null fields is sent so no update dialog appears in later tests.
        server.setUpdate(0, null, null, null, null, null);
    }

    private SolmetraDownLoadService runStartedService() {
        // The service started by the update click is replayed in a real SolmetraDownLoadService;
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(SolmetraDownLoadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    private static String text(DialogFragment dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    @Test
    public void anOfferedUpdateWithDownloadTypeOneOpensTheBrowser() throws Exception {
        String path = server.url() + "/mpsw/down.php";
        // The last argument "1" makes confirm open the browser rather than download; the close
        // button is hidden for this offer.
        server.setUpdate(999, "2.0", "3", "发现新版本", path, "1");
        restart();
        DialogFragment update = fragment(activity, "versionUpdateDialog");
        assertEquals("发现新版本", text(update, "solmetra_tv_version_upgrade"));
        assertEquals(View.GONE, view(update, "solmetra_iv_close_dia").getVisibility());
        click(update, "solmetra_tv_confirm");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(path, browser.getDataString());
        // Confirming also shows a tips dialog, while the update dialog stays added behind it.
        fragment(activity, "tipsDialog");
        assertTrue(update.isAdded());
    }

    private void installDownloadsProvider() {
        // Installs a package under the downloads provider's name so the provider appears present;
        // each DownloadManager test calls this first.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
    }

    @Test
    public void anOfferedUpdateDownloadsWithProgressAndInstallsThenAsADownloadedPackage() throws Exception {
        installDownloadsProvider();
        // The app is listed as a foreground process when the download starts; it is later switched
        // to cached to show the install still starts.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        front.processState = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(front));

        String path = server.url() + "/mpsw/down.php";
        server.setUpdate(999, "2.0", "2", "发现新版本", path, "2");
        restart();
        click(fragment(activity, "versionUpdateDialog"), "solmetra_tv_confirm");
        DialogFragment progress = fragment(activity, "downLoadDialog");
        assertEquals("发现新版本", text(progress, "solmetra_tv_hint"));
        SolmetraDownLoadService service = runStartedService();

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = manager.getRequest(
                (Long) SPUtils.get(app, DownloadManagerUtils.DOWNLOADTASKTAG, 0L));
        assertEquals(path, shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // 4 << 20 is 4 MiB and 1 << 20 is 1 MiB, so progress is 1/4, shown as 25%, and the size
        // text reads 1.0M/4M.
        shadowOf(request).setTotalSize(4 << 20);
        shadowOf(request).setBytesSoFar(1 << 20);
        // Progress is only read when the downloads content URI changes, so the change is notified
        // by hand.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        await("progress", () -> "25%".equals(text(progress, "solmetra_tv_percent")));
        assertEquals("1.0M/4M", text(progress, "solmetra_zise"));

        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // the player has left the game meanwhile
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The shadow manager writes no file, so the finished APK is created by hand where the
        // destination points.
        File apk = new File(Environment.getExternalStoragePublicDirectory("/SolmetraDownload/"), "down.php");
        assertTrue(apk.createNewFile());
        // The completion broadcast makes the service pass the file to the installer through its
        // FileProvider URI and then stop itself.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        String apkUri = "content://com.solmetra.mobile.sdk.solmetra.FileProvider/solmetra_download/down.php";
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apkUri, install.getDataString());
        assertEquals(View.VISIBLE, view(progress, "solmetra_tv_confirm").getVisibility());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second offer, for an already downloaded package: confirming now installs the existing
        // file straight away.
        server.setUpdate(999, "2.0", "1", "新版本已下载", path, "2");
        restart();
        click(fragment(activity, "versionUpdateDialog"), "solmetra_tv_confirm");
        runStartedService();
        assertEquals(apkUri, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Counts the progress posts of a download. */
    public static class ProgressTicks {
        /**
         * Incremented for each DownLoadBean posted to the default EventBus; this EventBus finds
         * subscriber methods by the public onEvent name.
         */
        int count;

        public void onEvent(DownLoadBean bean) {
            count++;
        }
    }

    @Test
    public void aDownloadTicksOnceASecondAndASecondRequestForItKeepsOneObserver() throws Exception {
        installDownloadsProvider();
        server.setUpdate(999, "2.0", "2", "发现新版本", server.url() + "/mpsw/down.php", "2");
        restart();
        click(fragment(activity, "versionUpdateDialog"), "solmetra_tv_confirm");
        ServiceController<SolmetraDownLoadService> service = Robolectric.buildService(SolmetraDownLoadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest((Long) SPUtils.get(app, DownloadManagerUtils.DOWNLOADTASKTAG, 0L));
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(4 << 20);
        ProgressTicks ticks = new ProgressTicks();
        EventBus.getDefault().register(ticks);
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        long start = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) { // the provider reports each stretch of the download
            app.getContentResolver().notifyChange(downloads, null);
            idle();
        }
        // The short sleep lets a delayed tick fire. The bound allows one tick plus one per whole
        // second elapsed, so a run under a second must give exactly one.
        Thread.sleep(300);
        idle();
        long seconds = (System.currentTimeMillis() - start) / 1000;
        assertTrue(ticks.count + " ticks in " + seconds + "s", ticks.count >= 1 && ticks.count <= 1 + seconds);

        restart();
        click(fragment(activity, "versionUpdateDialog"), "solmetra_tv_confirm");
        // The same service gets a second start, with start id 2, for the same download. It must
        // answer with the already-downloading toast and keep a single content observer on the
        // downloads URI.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(ShadowToast.showedToast("后台正在下载中，无需重复下载"));
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
        // Destroyed at the end so the running service does not carry into later tests.
        service.destroy();
    }

    @Test
    public void aFileDownloadOverAPartialFileKeepsTheServedFileWhole() throws Exception {
        String url = server.url() + "/qr_code.png";
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // The whole file is read from the test server first, as the reference the download must
        // match.
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) served.write(b, 0, n);
        }
        File file = new File(app.getFilesDir(), "qr_code.png");
        // A stale partial file with other content; after the download the file must equal the
        // served bytes exactly.
        try (FileWriter w = new FileWriter(file)) {
            w.write("partial");
        }
        final List<String> events = new ArrayList<>();
        // startDownload finishes before it returns here, since the file and events are checked
        // straight after.
        new DownLoadFileUtils().startDownload(url, file, new DownLoadFileUtils.DownLoadFileCallBack() {
            public void downLoading(int totalSize, int downloadSize) {
                events.add(downloadSize + "/" + totalSize);
            }
            public void downLoadSuccess() {
                events.add("success");
            }
            public void downLoadFail() {
                events.add("fail");
            }
            public void downLoadCancel() {
                events.add("cancel");
            }
        });
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(file.toPath()));
        // The last two events must be a complete progress report, size over size, followed by
        // success.
        assertEquals(served.size() + "/" + served.size() + "|success",
                events.get(events.size() - 2) + "|" + events.get(events.size() - 1));
    }

    @Test
    public void submitReportsTheRoleOfReportedEventsOnly() throws Exception {
        // The shared role fields, ending the JSON; each submit puts a type and its own extra
        // fields in front.
        String role = "\"serverId\":\"s1\",\"serverName\":\"一区\",\"name\":\"剑客\",\"level\":\"12\",\"uid\":\"r1\","
                + "\"cash\":\"300\",\"created\":1700000000,\"clubId\":\"c1\",\"clubName\":\"天下\",\"clubLevel\":\"3\"}";
        // Of the four event types only getTaskRwd and logoutSubmit reach the server, as the wait
        // for exactly two reports requires.
        call("submit", "{\"type\":\"heartFlash\",\"sex\":1," + role);
        call("submit", "{\"type\":\"levelUp\"," + role);
        call("submit", "{\"type\":\"getTaskRwd\",\"taskId\":\"t9\",\"sex\":1," + role);
        call("submit", "{\"type\":\"logoutSubmit\",\"loginTime\":360,\"sex\":0," + role);
        await("two reports", () -> server.reports().size() == 2);
        for (Map<String, String> r : server.reports()) {
            assertEquals("剑客", r.get("roleName"));
            // The role fields arrive as serverID, serverName, roleLevel, roleID, moneyNum and
            // role_create_time; uname is nologin because no player has logged in.
            assertEquals("s1|一区|12|r1|300|1700000000|nologin", r.get("serverID") + "|" + r.get("serverName") + "|"
                    + r.get("roleLevel") + "|" + r.get("roleID") + "|" + r.get("moneyNum") + "|"
                    + r.get("role_create_time") + "|" + r.get("uname"));
            // The task reward report is dataType 6, with the task id under main_task; the logout
            // report is dataType 5, with loginTime as game_duration.
            if ("6".equals(r.get("dataType"))) {
                assertEquals("main_task", r.get("event_type"));
                assertEquals("{\"main_task_id\":\"t9\"}", r.get("additional_parameters"));
            } else {
                assertEquals("5", r.get("dataType"));
                assertEquals("{\"game_duration\":360}", r.get("additional_parameters"));
            }
        }
    }

    @Test
    public void aStoredCrashLogIsUploadedAtStartAndRemoved() throws Exception {
        // The crash log is only looked for while external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(Environment.getExternalStorageDirectory(), "solmetra/" + app.getPackageName() + "/crash_log.ini");
        assertTrue(log.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(log)) {
            w.write("java.lang.IllegalStateException: boomabcdefg\tat a.B.c(B.java:1)\n");
        }
        restart();
        // Upload and removal happen off the main thread after start, so removal is polled.
        await("crash log removed", () -> !log.exists());
        Map<String, String> upload = server.uploads().stream()
                .filter(u -> u.get("path").endsWith("/sdkErrorLog.php")).findFirst().get();
        assertEquals("3", upload.get("type"));
        assertEquals("java.lang.IllegalStateException: boom\n\t \nat a.B.c(B.java:1)", upload.get("content"));
    }

    private static Map<String, String> awaitUpload(Predicate<Map<String, String>> which) throws Exception {
        // Returns the first upload that matches, so an earlier match is returned ahead of a later
        // one.
        await("upload", () -> server.uploads().stream().anyMatch(which));
        return server.uploads().stream().filter(which).findFirst().get();
    }

    @Test
    public void loginAndPayErrorsAreReportedToTheirUrls() throws Exception {
        // The SDK API address the reports must carry as their url, rather than the test server's
        // address.
        String sdk = "https://sdkapi.sdk-host.example/mpsw/sdk.php";
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        // Reaches the login dialog's phone-code form through the existing-account screen.
        click(login, "solmetra_tv_alreadyaccount");
        click(login, "solmetra_tv_phonelogin");
        type(login, "solmetra_phonenum_input", "13700000011");
        click(login, "solmetra_btn_getverificationcode");
        await("code sent", () -> ShadowToast.showedToast("发送验证码成功"));
        // A wrong code makes the server reject the phone login. That gives a type 1 error report
        // to index.php and a log upload to log.php, matched by the request's do value.
        type(login, "solmetra_verificationcode_input", "000000");
        click(login, "solmetra_btn_login_phonenum");
        Map<String, String> report = awaitUpload(u -> u.get("path").endsWith("/index.php") && "1".equals(u.get("type")));
        assertEquals("验证码错误", report.get("msg"));
        assertTrue(report.get("url").startsWith(sdk + "?{"));
        assertTrue(report.get("url").contains("\"do\":\"check_login_phone_code\""));
        assertTrue(report.get("url").contains("\"code\":\"000000\""));
        Map<String, String> log = awaitUpload(u -> "check_login_phone_code".equals(u.get("control")));
        assertEquals(sdk + "|/mpsw/log.php|", log.get("url") + "|" + log.get("path") + "|" + log.get("uname"));
        assertTrue(log.get("content").contains("验证码错误"));

        // After login, a pay with money 0 is refused as a wrong amount. That gives a type 2 report
        // and a log upload carrying the player's uid and name.
        UserCenterTest.login(activity, "payer0", "pw123456");
        call("pay", "{\"money\":0,\"userId\":\"r1\",\"serverId\":\"3\",\"coin\":0,\"pf\":\"p\",\"payType\":1,\"productId\":\"60\","
                + "\"productName\":\"60元宝\",\"productDesc\":\"\",\"level\":1,\"userName\":\"青云\",\"serverName\":\"三服\",\"vip\":\"0\"}");
        report = awaitUpload(u -> u.get("path").endsWith("/index.php") && "2".equals(u.get("type")));
        assertEquals("订单金额错误", report.get("msg"));
        assertTrue(report.get("url").startsWith(sdk + "?{\"do\":\"create_order\",\"uname\":\"payer0\""));
        log = awaitUpload(u -> "create_order".equals(u.get("control")));
        // This log carries the player's uid and uname, while the login error log above has an
        // empty uname.
        assertEquals("/mpsw/log.php|" + server.account("payer0").uid + "|payer0", log.get("path") + "|" + log.get("uid") + "|" + log.get("uname"));
    }
}
