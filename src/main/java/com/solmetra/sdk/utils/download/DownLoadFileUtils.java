/*
 * Downloads a URL into a local file over HTTP GET, resuming by appending when the file already
 * exists. It reports progress, success, failure or cancellation through DownLoadFileCallBack. The
 * connection and callback are kept in fields so that stopDownLoad can disconnect the transfer that
 * startDownload began.
 */
package com.solmetra.sdk.utils.download;

import android.widget.Toast;

import com.solmetra.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

    private int mFileLength;


    private HttpURLConnection mConn;

    private DownLoadFileCallBack mCallBack;


    public void startDownload(final String urlInfo, File saveFile, DownLoadFileCallBack callBack) {
        this.mCallBack = callBack;
        int startPos = 0;
        InputStream bis = null;
        OutputStream rs = null;
        try {
            URL url = new URL(urlInfo);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            mFileLength = mConn.getContentLength();
            byte[] buf = new byte[1024];
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            } else {
                // 已经下载的文件大小
                startPos = (int) (saveFile.length());
                // When resuming, a second connection is opened so that a Range header starting at
                // the existing file length can be set, asking the server for only the missing
                // bytes.
                url = new URL(urlInfo);
                mConn = (HttpURLConnection) url.openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range", "bytes=" + startPos + "-" + mFileLength);
                if (startPos == mFileLength) {
                    mCallBack.downLoadSuccess();
                    return;
                }
            }
            int responseCode = mConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) { //200表示返回整个文件，206 表示断点续传
                bis = mConn.getInputStream();
                // A 206 reply carries the missing bytes, which follow what is already on disk; a
                // 200 reply carries the whole file, which replaces it.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    startPos = 0;
                }
                rs = new FileOutputStream(saveFile, startPos > 0);
                int length;
                while ((length = bis.read(buf)) > 0) {
                    rs.write(buf, 0, length);
                    // On a 206 reply startPos counts from the existing length, so progress is
                    // cumulative: with 500 bytes on disk, a first 1024-byte read reports 1524.
                    startPos += length;
                    mCallBack.downLoading(mFileLength, startPos);
                }
                mCallBack.downLoadSuccess();
            } else {
                mCallBack.downLoadFail();
                Toast.makeText(BaseInfo.gContext,"请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        } finally {
            // Nulling mConn once the transfer ends makes a later stopDownLoad skip the disconnect
            // and only report cancellation.
            if (mConn != null) {
                mConn = null;
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public void stopDownLoad(){
        // Disconnecting closes the stream being read in startDownload, which may end its loop with
        // an exception and a failure report.
        HttpURLConnection conn = mConn;
        if (conn != null)
            conn.disconnect();
        mCallBack.downLoadCancel();
    }
    public interface DownLoadFileCallBack {

        void downLoading(int totalSize, int downloadSize);

        void downLoadSuccess();

        void downLoadFail();

        void downLoadCancel();
    }
}
