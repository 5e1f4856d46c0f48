/*
 * Builds file-system paths for the app: per-user folders under one directory on external storage,
 * a temp folder, and cache-directory paths keyed by a hash of a URL. It also reads the screen
 * width. The per-user getters ask UserMethod for the username on every call, so they follow
 * whoever is current. Each one ends with a separator, so callers can append a file name directly.
 */
package cn.solvitia.nm.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.loadimage.ImageMD5;

import java.io.File;
import java.io.IOException;

public class CommonUtil {
    /**
     * Fixed once at class load: the external storage directory plus a YBT folder, with a trailing
     * separator.
     */
    public static final String COMMON_PATH = Environment
            .getExternalStorageDirectory().toString()
            + File.separator + "YBT" + File.separator;
    private static final String USER = UserMethod.getUsername(null);

    public static String getUserDir(String user) {
        return "";
    }

    public static String getUserFaceImagePath(String folder) {
        return "";
    }

    /**
     * Unlike the per-user getters, this one creates the folder through SysUtils.createPath and
     * returns File.getAbsolutePath, which carries no trailing separator.
     */
    public static String getTempPath() throws IOException {
        String userDir = COMMON_PATH + "temp" + File.separator;
        File userDirFile = SysUtils.createPath(userDir);
        return userDirFile.getAbsolutePath();
    }

    public static String getSendVoicePath() {
        return COMMON_PATH + UserMethod.getUsername(null) + File.separator + "Sendvoice" + File.separator;
    }

    public static String getSendNoticeVoicePath() {
        return COMMON_PATH + UserMethod.getUsername(null) + File.separator + "SendNoticeVoice" + File.separator;
    }

    public static String getReceiveNoticeVoicePath() {
        return COMMON_PATH + UserMethod.getUsername(null) + File.separator + "ReceiveNoticeVoice" + File.separator;
    }

    public static String getSendImagePath() {
        return COMMON_PATH + UserMethod.getUsername(null) + File.separator + "SendImage" + File.separator;
    }

    public static String getSendNoticeImagePath() {
        return COMMON_PATH + UserMethod.getUsername(null) + File.separator + "SendNoticeImage" + File.separator;
    }

    public static String getReceiveNoticeFilePath() {
        return COMMON_PATH + UserMethod.getUsername(null) + File.separator + "ReceiveNoticeFile" + File.separator;
    }

    public static String getUserConfigFilePath(String user) {
        return "";
    }

    public static String urlToPath(final Context ctx, final String url) {
        final StringBuilder filePath = new StringBuilder();
        filePath.append(ctx.getCacheDir().toString()).append('/');
        filePath.append(ImageMD5.Md5(url));
        filePath.append('/');
        final int index = url.lastIndexOf('.');
        if (-1 != index && index > url.lastIndexOf('/')) {
            filePath.append(url.substring(index));
        }
        return filePath.toString();
    }

    /**
     * Same folder as the two-argument form, but the caller's post string replaces the extension
     * taken from the URL.
     */
    public static String urlToPath(final Context ctx, final String url, final String post) {
        final StringBuilder filePath = new StringBuilder();
        filePath.append(ctx.getCacheDir().toString()).append('/');
        filePath.append(ImageMD5.Md5(url));
        filePath.append('/');
        filePath.append(post);
        return filePath.toString();
    }

    /**
     * 返回屏幕宽度（像素值）
     *
     * @param ac 当前activity
     */
    public static int getScreenWidth(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }


}
