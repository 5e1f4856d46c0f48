/*
 * Moves files between the app and its server. It downloads audio into a local folder under a name
 * built from the server path, and reuses an earlier copy when one exists. It uploads files as
 * multipart POSTs. Each request sends the session id held by HttpUtil as a cookie. The upload
 * overloads with a redo flag parse the JSON reply; when it signals a lost session they log in
 * again through AutoLogin and may send the file once more.
 */
package cn.solvitia.nm.app.util;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.HttpUtil;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.login.AllLoginListener;
import cn.solvitia.nm.app.login.AutoLogin;
import cn.solvitia.nm.app.login.YBT_LoginResult;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class NetFileUtil {
    /**
     * 本地目录中是否已有该网络文件对应的 .amr 文件
     */

    public static boolean isLocalHasFile(String mFolder, String serverName) {
        // new File(mFolder, name) inserts a separator itself, so here mFolder may or may not end
        // with one.
        boolean isExit = false;
        String fileName = changeUrlToName(serverName);
        File file = new File(mFolder, fileName + ".amr");
        if (file.exists()) {
            isExit = true;
        } else {
            isExit = false;
        }
        return isExit;
    }

    public static Cookie cookie = null;

    /**
     * Flattens a server path into a file name: each colon, slash, equals sign, comma, ampersand,
     * question mark and dot becomes two underscores. The ? and . sit in brackets because
     * replaceAll takes a regex. For /a/b.amr?x=1 the result is __a__b__amr__x__1.
     */
    public static String changeUrlToName(String url) {

        return url.replaceAll(":", "__").replaceAll("//", "__").replaceAll("/", "__")
                .replaceAll("=", "__").replaceAll(",", "__").replaceAll("&", "__")
                .replaceAll("[?]", "__").replaceAll("[.]", "__");
    }

    /**
     * 此方法主要用于返回音频存在地址..
     */
    public String downloadFile(String mFolder, String serverName) {
        // Stays null when FileUtils.isSdcardExist is false or the download fails; otherwise it
        // holds the .amr path under mFolder.
        String path = null;
        if (FileUtils.isSdcardExist()) {
            isCacheFileIsExit(mFolder);
            boolean isHas = isLocalHasFile(mFolder, serverName);
            if (isHas) {

                // Plain concatenation, unlike isLocalHasFile, so mFolder must end with a separator
                // for this path to name the file just checked.
                path = mFolder + changeUrlToName(serverName) + ".amr";
            } else {

                path = downLoadFileRequest(mFolder, serverName);
                Log.i("netfile", "uri=" + path);
            }

        }
        return path;
    }

    /**
     * Creates the folder and any missing parents so the later write has somewhere to go; an
     * existing folder is left as is.
     */
    public static void isCacheFileIsExit(String filepath) {

        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * 用GET请求下载文件并保存到本地，返回保存路径
     */
    private static String downLoadFileRequest(String mFolder, String serverName) {
        URL url = null;
        HttpURLConnection http = null;
        InputStream inputStream = null;

        try {
            // serverName goes straight after the host, so it must be a path on that host; the same
            // string also names the local file.
            url = new URL(Constansss.HTTP + Constansss.HOST + serverName);
            http = (HttpURLConnection) url.openConnection();

            // Sends the session id HttpUtil holds for the server host so the download runs inside
            // the logged-in session.
            http.setRequestProperty("Cookie", "jsessionid="
                    + HttpUtil.getSession("nmapp.solvitia.cn"));
            http.setRequestMethod("GET");
            http.setConnectTimeout(10000);

            inputStream = http.getInputStream();
            // A null result from FileUtils.writeFile is turned into an IOException so it goes
            // through the same cleanup as a network error.
            if (FileUtils.writeFile(mFolder + changeUrlToName(serverName) + ".amr", inputStream) == null) {
                throw new IOException("write failed");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partly written file so a later isLocalHasFile check does not treat it as
            // a finished download.
            new File(mFolder + changeUrlToName(serverName) + ".amr").delete();
            return null;
        } finally {
            // Runs after success and failure alike, closing the stream before the connection is
            // released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (http != null) {
                http.disconnect();
            }
        }

        return mFolder + changeUrlToName(serverName) + ".amr";

    }

    /**
     * Sends one multipart POST with the file plus four text parts, encoding fileName as UTF-8. A
     * new DefaultHttpClient is built per call and shut down in the finally block. Returns the body
     * decoded as UTF-8, or an empty string when there is no entity. Network errors propagate to
     * the caller.
     */
    public static String postFile(String postImagePath, String uploadUrl,
                                  String filetype, String pfileName, String pmsgType, String pfileParam)
            throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(uploadUrl);
        httppost.setHeader("Cookie", "JSESSIONID=" + HttpUtil.getSession("nmapp.solvitia.cn"));
        File file = new File(postImagePath);
        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file);
        mpEntity.addPart("fileContent", cbFile);
        mpEntity.addPart("msgType", new StringBody(pmsgType));
        mpEntity.addPart("fileName", new StringBody(pfileName, Charset.forName("UTF-8")));
        mpEntity.addPart("fileType", new StringBody(filetype));
        mpEntity.addPart("fileParam", new StringBody(pfileParam));
        httppost.setEntity(mpEntity);

        System.out.println("executing request " + httppost.getRequestLine());

        try {
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity resEntity = response.getEntity();

            System.out.println(response.getStatusLine());

            String resp = "";
            if (resEntity != null) {
                resp = EntityUtils.toString(resEntity, "utf-8");
            }
            if (resEntity != null) {
                resEntity.consumeContent();
            }
            return resp;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * 发图片后重登陆
     */
    public static String postFile(Context ctx, String postImagePath,
                                  String uploadUrl, boolean reLogin, boolean redo, String filetype,
                                  String pfileName, String pmsgType, String pfileParam)
            throws ClientProtocolException, IOException {

        // Retries at most once, and only when relogin succeeds and redo is true; the second reply
        // is returned as is, even if it again asks for login.
        String resp = postFile(postImagePath, uploadUrl, filetype, pfileName, pmsgType,
                pfileParam);
        Gson gson = new Gson();
        FileUploadResultBean fileUploadResultBean = gson.fromJson(resp,
                FileUploadResultBean.class);
        // A lost session is recognised by resultCode 0 together with _rc login, or by resultMsg
        // containing the session-lost text. When parsing yields null, the first reply is returned
        // unchanged.
        if (fileUploadResultBean != null
                && (("0".equals(fileUploadResultBean.resultCode) && "login"
                .equals(fileUploadResultBean._rc))
                || fileUploadResultBean.resultMsg
                .contains("session丢失"))) {
            boolean ret = relogin(ctx);
            if (ret) {
                if (redo) {
                    resp = postFile(postImagePath, uploadUrl, filetype, pfileName,
                            pmsgType, pfileParam);
                }
            }
        }
        return resp;
    }

    /**
     * Gson fills these fields by matching JSON keys to field names, so renaming one stops it being
     * read from the reply.
     */
    public class FileUploadResultBean {
        public String _rc;
        public String fileId;
        public String fileUrl;
        public String resultCode;
        public String resultMsg;

    }

    /**
     * Hands a login outcome to a waiting thread. Each callback sets ret, then releases semp. So
     * semp must be assigned before login starts, and a thread blocked in acquire wakes after
     * either outcome.
     */
    public static class UpLoadReloginListener implements AllLoginListener {
        public boolean ret = false;
        public String accountId;
        public String webId;
        public Semaphore semp;

        @Override
        public void onStartLogin() {
        }

        @Override
        public void onSuccessLogin(YBT_LoginResult result) {

            // Success needs both resultCode 1 and _rc success; any other reply leaves ret false
            // but still releases the semaphore.
            if (result.msgbody.resultCode == 1
                    && "success".equals(result.msgbody._rc)) {
                this.ret = true;
                this.accountId = result.msgbody.accountId;
                YBTLog.d("xxt", "重登陆成功");
            }
            semp.release();

        }

        @Override
        public void onErrorLogin(HttpFailResult failResult) {

            this.ret = false;
            semp.release();
        }

    }

    /**
     * Returns AutoLogin.login's result. The uploads read HttpUtil.getSession again on each call,
     * so a retry sends whatever session HttpUtil holds by then.
     */
    public static boolean relogin(Context ctx) {
        YBTLog.d("xxt", "上传文件时session过期，重新登录");
        boolean ret = AutoLogin.login(ctx);
        return ret;
    }

    /**
     * Same upload as the overload without a Context, but with no fileName part, leaving three text
     * parts beside the file.
     */
    public static String postFile(Context ctx, String postImagePath,
                                  String uploadUrl, String filetype, String pmsgType,
                                  String pfileParam) throws ClientProtocolException,
            IOException {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        Log.i("netfile", postImagePath);
        HttpPost httppost = new HttpPost(uploadUrl);
        YBTLog.d("xxt2", "getSession:" + HttpUtil.getSession("nmapp.solvitia.cn"));
        httppost.setHeader("Cookie", "JSESSIONID=" + HttpUtil.getSession("nmapp.solvitia.cn"));
        File file = new File(postImagePath);
        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file);
        mpEntity.addPart("fileContent", cbFile);
        mpEntity.addPart("msgType", new StringBody(pmsgType));
        mpEntity.addPart("fileType", new StringBody(filetype));
        mpEntity.addPart("fileParam", new StringBody(pfileParam));
        httppost.setEntity(mpEntity);

        System.out.println("executing request " + httppost.getRequestLine());

        try {
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity resEntity = response.getEntity();

            System.out.println(response.getStatusLine());

            String resp = "";
            if (resEntity != null) {
                resp = EntityUtils.toString(resEntity, "utf-8");
            }
            if (resEntity != null) {
                resEntity.consumeContent();
            }
            return resp;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    public static String postFile(Context ctx, String postImagePath,
                                  String uploadUrl, boolean reLogin, boolean redo, String filetype,
                                  String pmsgType, String pfileParam) throws ClientProtocolException,
            IOException {
        String resp = "";

        // A null or empty path skips the upload and returns an empty string, with no lost-session
        // check.
        if (postImagePath != null && postImagePath.length() > 0) {

            resp = postFile(ctx, postImagePath, uploadUrl, filetype, pmsgType,
                    pfileParam);
            Gson gson = new Gson();
            FileUploadResultBean fileUploadResultBean = gson.fromJson(resp,
                    FileUploadResultBean.class);

            // Same lost-session test and single retry as the pfileName overload, with each branch
            // logged.
            if (fileUploadResultBean != null
                    && (("0".equals(fileUploadResultBean.resultCode) && "login"
                    .equals(fileUploadResultBean._rc))
                    || fileUploadResultBean.resultMsg
                    .contains("session丢失"))) {
                boolean ret = relogin(ctx);
                if (ret) {
                    YBTLog.d("xxt", "重登陆返回值true");
                    if (redo) {
                        YBTLog.d("xxt", "重做=true");
                        resp = postFile(ctx, postImagePath, uploadUrl,
                                filetype, pmsgType, pfileParam);
                        YBTLog.d("xxt", "重做json=" + resp);
                    } else {
                        YBTLog.d("xxt", "重做=false");
                    }
                } else {
                    YBTLog.d("xxt", "重登陆返回值false");
                }
            }
        }
        return resp;
    }
}
