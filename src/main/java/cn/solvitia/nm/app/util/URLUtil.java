/*
 * Returns the raw URL unchanged only when it parses, its protocol and host match the expected ones
 * ignoring case, and its query contains every required argument; in every other case it returns
 * one fixed error-page URL.
 */
package cn.solvitia.nm.app.util;

import java.net.URL;

/**
 * URL处理工具
 */
public class URLUtil {
    /**
     * 校验协议、域名及是否包含所需参数。
     * 确保有问题的URL能够正常提示错误。
     *
     * @param raw
     * @param prot
     * @param host
     * @param args
     * @return
     */
    public static String cleanURL(String raw, String prot, String host, String... args) {
        try {
            URL url = new URL(raw);
            boolean malformed = false;// 是否URL不合格
            if (prot.equalsIgnoreCase(url.getProtocol())
                    && host.equalsIgnoreCase(url.getHost())) {// 协议和域名必须相同。
                String q = url.getQuery();
                for (String arg : args) {// 必须包含所有参数。
                    // This is a plain substring test on the whole query, so an arg "id" is also
                    // satisfied by "uid=5". A URL with no query gives a null q, and the resulting
                    // NullPointerException is caught below unless args is empty.
                    if (!q.contains(arg)) {
                        malformed = true;
                        break;
                    }
                }
            } else {
                malformed = true;
            }
            if (!malformed) {// 合格则返回原URL
                return raw;
            }
        } catch (Exception e) {// 或者返回错误提示URL
        	// The catch also handles malformed URLs and null prot or host, and it gives the same
        	// error URL as a failed check.
        	raw = "http://portal.example/common/error/error404.jsp";
        	return raw;
        }

        raw = "http://portal.example/common/error/error404.jsp";
        return raw;
    }
}
