/*
 * Collects the app's fixed settings in one place: request delays and sizes, the night-time periods
 * and texts for the photo-search hint, image compression limits, local storage paths, preference
 * and cache keys, and HTML and CSS fragments for rendering questions. Server URLs are built by
 * joining SERVER_ADDRESS, which comes from Constants.TIGU_HOST_ADD, with SERVICE_CONTEXT and an
 * endpoint path. Every member is public static final, so each value is set once when the class is
 * initialised.
 */
package cn.solvitia.nm.app.tigu.framework;

import cn.solvitia.nm.app.tigu.Constants;

/**
 * Hint period 1 runs from hour 23 across midnight to hour 2, so its start is greater than its end
 * and a range check must wrap around midnight. Period 2 starts at hour 2, the same hour period 1
 * ends. With VOLLEY_MAX_RETRIES at 0, each network request is tried once against the 45000 ms
 * socket timeout. Photos are scaled so their longer side is at most 1500 and then compressed at
 * quality 60.
 */
public class AppConfig {

	/**
	 * 搜索历史重新请求的延迟(毫秒)
	 */
	public static final Long SEARCH_HISTORY_REREQUEST_DELAY_MILLISECOND = 5 * 1000L;

	/**
	 * 异步管理器大小
	 */
	public static final int ANSY_MANAGER_SIZE = 8;

	/**
	 * 网络服务实现类
	 */
	public static final String HTTP_SERVICE_PROVIDER = "com.tigu.app.framework.VolleyHttpServiceImpl";

	/**
	 * 拍搜提示帮助页地址
	 */
	public static final String PAISOU_HINT_URL = "http://www.studyhelp.example/apphelp/app_raiders.html";

	/**
	 * 拍搜提示第一时间段开始小时
	 */
	public static final int PAISOU_PERIOD1_START_HOUR = 23;

	/**
	 * 拍搜提示第一时间段结束小时
	 */
	public static final int PAISOU_PERIOD1_END_HOUR = 2;

	/**
	 * 拍搜提示第一时间段提示语
	 */
	public static final String PAISOU_HINT_PERIOD1_OUT = "同学，很晚了，劳逸结合学习效率才高哦";

	/**
	 * 拍搜提示第二时间段开始小时
	 */
	public static final int PAISOU_PERIOD2_START_HOUR = 2;

	/**
	 * 拍搜提示第二时间段结束小时
	 */
	public static final int PAISOU_PERIOD2_END_HOUR = 8;

	/**
	 * 拍搜提示第二时间段提示语
	 */
	public static final String PAISOU_HINT_PERIOD2_OUT = "同学，现在是睡觉时间，早8点后再来吧";

	/**
	 * 图像识别压缩质量
	 */
	public static final int IMG_SEARCH_COMPRESS_QUALITY = 60;

	/**
	 * 图像识别原图片压缩最大边长(宽或高)
	 */
	public static final float IMG_SEARCH_MAX_SIDE_LENGTH = 1500f;

	/**
	 * 中文搜索结果css描述
	 */
	public static final String CHARACTER_SEARCH_RESULT_LIST_CSS = "<style>del{text-decoration: none;color: red;font-style: normal;font-weight: normal;}</style>";

	/**
	 * 本地数据存放路径
	 */
	public static final String LOCAL_PATH = "/mnt/sdcard/tigu/";

	/**
	 * 头像数据存放路径
	 */
	public static final String HEAD_LOGO_PATH = "/mnt/sdcard/tigu/";

	/**
	 * 服务上下文路径
	 */
	public static final String SERVICE_CONTEXT = "tiguAS/";

	/**
	 * 服务器地址
	 */
	public static final String SERVER_ADDRESS = Constants.TIGU_HOST_ADD;

	/**
	 * 网络请求失败
	 */
	public static final String NET_FAILD = "网络不给力";

	/**
	 * saodao功能支持的最低SDK_INT
	 */
	public static final int saodao_SDK_INT_support = 14;

	/**
	 * socket超时时间(毫秒)
	 */
	public static final int VOLLEY_SOCKET_TIMEOUT = 45000;
	/**
	 * 最大重试次数
	 */
	public static final int VOLLEY_MAX_RETRIES = 0;

	/**
	 * 更多视频广告标题默认值
	 */
	public static final String VIDEO_AD_TITLE_DEFAULT = "http://www.studyhelp.example";

	/**
	 * 更多视频广告副标题默认值
	 */
	public static final String VIDEO_AD_TAIL_DEFAULT = "http://www.studyhelp.example";

	/**
	 * 用户登录数据存储的 preference 名称
	 */
	public static final String USER_LOGINDATA = "tigu_user_logindata";

	/**
	 * 用户信息缓存标识
	 */
	public static final int I_OPEN_USERINFO_CACHE = 10086;

	/**
	 * Joins the three parts into SERVER_ADDRESS followed by "tiguAS/crash/crashlog/save", so it
	 * must stay declared after SERVER_ADDRESS and SERVICE_CONTEXT.
	 */
	public static final String CRASH_REPORT_URL = SERVER_ADDRESS + SERVICE_CONTEXT + "crash/crashlog/save";

	/**
	 * Built the same way as CRASH_REPORT_URL, with the path "version/andriod/new/get" after the
	 * service context.
	 */
	public static final String VER_CHK_URL = SERVER_ADDRESS + SERVICE_CONTEXT + "version/andriod/new/get";

	// 题目页面HTML头部及样式
	public static final String QUESION_CSS = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><style type=\"text/css\">.pt1{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}.pt2{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}.math{vertical-align: middle;}.content{min-width:640px;margin:0 auto;width:640px;background-color:#ffffff;}.slfx,.jxgc,.da,.zj{width:595px;margin:0 auto;}.slfx img,.jxgc img,.da img,.zj img{display:block;margin:20px 0 10px 0;}.cont{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}</style>"
			+ "<style>del{text-decoration: none;color: red;font-style: normal;font-weight: normal;}</style>"
			+ "<style type=\"text/css\">.cont img{max-width:100%;}</style></head><body>";

	/**
	 * 频道默认模式
	 */
	public static final String TG_CHANNEL_DEFAULT = "default";
	/**
	 * Repeats only the last style rule of QUESION_CSS, which limits .cont images to their
	 * container's width, without the document head or the other styles.
	 */
	public static final String QUESTIONSHISTORY_TXT_ANSWER_CSS = "<style type=\"text/css\">.cont img{max-width:100%;}</style>";

}
