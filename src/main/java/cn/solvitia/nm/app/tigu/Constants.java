package cn.solvitia.nm.app.tigu;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.tigu.interfaces.SendPhotoListener;

public class Constants {
	/**
	 * The int and string forms of the JSON-parse error code both carry -1 and must be changed
	 * together.
	 */
	public static final int JSON_PARSE_ERROR_CODE = -1;
	public static final String JSON_PARSE_ERROR_MSG = "JSON解析失败";
	public static final String JSON_PARSE_ERROR_SCODE = "-1";
	public static final String JSON_PARSE_ERROR_TAG = "JsonParseError";

	// 服务器返回信息解析时使用
	public static final String REQUEST_FAIL = "请求失败";
	public static final String REPLY_FAIL_AND_RETRY = "获取数据失败，重试";
	/**
	 * SUCCESS and FAIL are 0 and 1. SCANNIN_GREQUEST_CODE is also 1, so compare result codes only
	 * against result codes.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public final static int SCANNIN_GREQUEST_CODE = 1;

	// 下面是请求API使用的号码
	public final static int REQUEST_ID_LOGIN = 9999; // 登录
	/**
	 * Across every REQUEST_ID and REQUEST_QUESTION value here, the numbers are 9999, 10000–10005,
	 * 10101, 10103–10109 and 10201–10208, with no repeats, so a response handler can switch on
	 * them; a new request needs an unused value.
	 */
	public final static int REQUEST_ID_FAVORITELIST = 10000;// 获取收藏列表
	public final static int REQUEST_ID_CREATE = 10001;// 收藏试题
	public final static int REQUEST_ID_DETAIL = 10002;// 获取试题详细
	public final static int REQUEST_ID_ERROR = 10003;// 试题打错
	public final static int REQUEST_ID_PLAYLOG = 10004;// 播放视频日志
	public final static int REQUEST_QUESTION_FAVORITELIST_DELETE = 10005;// 删除试题收藏
	
	
	/**
	 * The search IDs are declared out of numeric order: 10104 comes before 10103.
	 */
	public final static int REQUEST_ID_QUERYBYWORD = 10101;// 关键字search
	public final static int REQUEST_ID_question_txtqueryresult_create = 10104;// 获取试题列表
	public final static int REQUEST_ID_SUBMITHISTORY = 10103;// 获取搜索历史

	// 我的定制＝我的图书
	public final static int REQUEST_ID_BOOK_LIST_QUERY = 10105;// 获取图书列表
	public final static int REQUEST_ID_BOOK_CUSTOM_DELETE = 10106;// 删除定制
	public final static int REQUEST_ID_BOOK_CUSTOMRECLIST_QUERY = 10107;// 获取定制教材列表
	public final static int REQUEST_ID_BOOK_PAGE_QUERY = 10108;// 获取页码信息
	public final static int REQUEST_ID_BOOK_QUESTION_QUERY = 10109;// 获取试题列表


	// 提答历史
	public final static int REQUEST_ID_QUESETION_HISTORY_LIST = 10201;// 历史提问列表
	public final static int REQUEST_ID_QUESETION_HISTORY_DELETE = 10202;// 删除历史提问列表
	public final static int REQUEST_ID_QUESETION_RESULT_ERROR = 10203;// 打错试题

	public final static int REQUEST_ID_QUESETION_RESULT_QUERY = 10204;// 获取纠错信息
	public final static int REQUEST_ID_QUESTION_QUERYBYTDC = 10205;// 获取同类试题列表
	public final static int REQUEST_ID_BOOK_CUSTOMRANKING_QUERY = 10206;// 个人定制数量//
	public final static int REQUEST_ID_BOOK_CUSTOM_CREATE = 10207;// 创建定制//
	public final static int REQUEST_ID_USER_GETINFO = 10208;// 个人信息//


	// 拍照搜索用到
	public static final int CAMERA_WITH_DATA = 3023;
	/**
	 * GAIN_PHOT_DATA is 0, the same value as SUCCESS and other codes here, so check it only
	 * against photo-search codes.
	 */
	public static final int GAIN_PHOT_DATA = 0;

	public static final String TIP_TITLE = "提示信息";
	public static final String IF_DELETE = "确定要删除么？";
	public static final String DELETE_HISTORY = "删除历史";

	public static final String HISTORY = "history";
	public static final String TAKEPHOTO = "takephoto";
	public static final String CAPTURE = "capture";
	public static final String TEXTSEARCH = "textsearch";

	public static final String HEAD_LOGO_FILE_NAME = "head.png";

	public static final String COME_FROM = "come_from";

	public static final String Preferencesname = "tigu";

	/**
	 * Mutable state shared between screens, starting as false or empty strings; any class can
	 * rewrite it, and the values last only for the life of the process.
	 */
	public static boolean MyCollectBool = false;
	public static String MyCollectDate = "";
	public static String HistoryDate = "";
	/**
	 * Null until some caller assigns it, so every use must check for null first; the static
	 * reference keeps the listener alive until it is replaced.
	 */
	public static SendPhotoListener sendPhotoListener;

	public static final String COURSE_HELP_TITLE = "课程Help";
	public static final String COURSE_SIREN_TITLE = "私人定制";

	public static final String BOOKSVERSION = "booksversion";
	// 帮助文档
	public static final String HELP_URL = "http://www.app.example/ioshelp.html";
	public static final String FIND_EXERCISE_TITLE = "好题周周练";
	// 扫一扫
	public static final String SCANNIN_WEBLOGIN = "http://www.app.example/qrLoginApp.do";
	public static final String SCANNIN_SUBJECT = "www.app.example/qrapp.htm?type=ti";
	public static final String SCANNIN_LESSON = "www.app.example/qrapp.htm?type=ke";
	// 自定义的请求码
	public static final int INTENT_4RESULTCODE_CUSTOM_BOOK_UPLOAD = 100;

	/**
	 * Non-final public arrays: any class can replace the reference or overwrite elements. grades
	 * has 3 entries. classs has 50, where index i is class number i+1; for example, index 9 is the
	 * tenth class.
	 */
	public static String[] grades = { "七年级", "八年级", "九年级" };
	public static String[] classs = { "一班", "二班", "三班", "四班", "五班", "六班",
			"七班", "八班", "九班", "十班", "十一班", "十二班", "十三班", "十四班", "十五班",
			"十六班", "十七班", "十八班", "十九班", "二十班", "二十一班", "二十二班", "二十三班",
			"二十四班", "二十五班", "二十六班", "二十七班", "二十八班", "二十九班", "三十班",
			"三十一班", "三十二班", "三十三班", "三十四班", "三十五班", "三十六班", "三十七班",
			"三十八班", "三十九班", "四十班", "四十一班", "四十二班", "四十三班", "四十四班",
			"四十五班", "四十六班", "四十七班", "四十八班", "四十九班", "五十班" };

	public static boolean setboolean = false;

	public static String SMSCONTENT = "\u8D2D\u4E70VIP\u670D\u52A1\u9700\u5148\u8FDB\u884C\u624B\u673A\u53F7\u7801\u7ED1\u5B9A\uFF0C\u8BF7\u8F93\u5165\u60A8\u7684\u624B\u673A\u53F7\u8FDB\u884C\u7ED1\u5B9A\uFF0C\u8FD9\u4E2A\u624B\u673A\u53F7\u5C06\u4F1A\u6210\u4E3A\u4F60\u4F7F\u7528\u4F5C\u4E1A\u5E2E\u670D\u52A1\u7684\u552F\u4E00\u51ED\u8BC1\uFF0C\u52A1\u5FC5\u8981\u4FDD\u8BC1\u5B83\u771F\u5B9E\u3001\u51C6\u786E\u3001\u53EF\u9760\uFF01";

	// API相关常量
	public static String TIGU_HOST_ADD = "http://" + System.getProperty("tigu.host", "203.0.113.10:8082") + "/";
	/**
	 * These path fields are not final, but the API_ URLs below copy them once at class
	 * initialization, so reassigning a path afterwards leaves the built URLs unchanged.
	 */
	public static String METHOD_question_favoriteList_query = "tiguAS/question/favoriteList/query"; // 获取收藏列表
	public static String METHOD_question_favorite_create = "tiguAS/question/favorite/create"; // 收藏试题
	public static String METHOD_question_error_save = "tiguAS/question/error/save"; // 试题打错
	public static String METHOD_video_playlog_create = "tiguAS/video/playlog/create"; // 播放视频日志
	public static String METHOD_question_favorite_delete = "tiguAS/question/favorite/delete"; //删除收藏
	
	/**
	 * These two values are not URL paths; the order URLs below are built from Constansss rather
	 * than TIGU_HOST_ADD.
	 */
	public static String METHOD_orderLIST_query = "TIGU_ORDERLIST";
	public static String METHOD_order_query = "TIGU_ORDER";
	
	
	
	
	// 我的定制＝我的图书
	public static String METHOD_book_list_query = "tiguAS/book/list/query";// 图书列表
	public static String METHOD_book_custom_delete = "tiguAS/book/custom/delete";// 删除图书
	public static String METHOD_book_customreclist_query = "tiguAS/book/customreclist/query";// 定制教材列表
	public static String METHOD_book_page_query = "tiguAS/book/page/query";// 获取页码信息
	public static String METHOD_book_question_query = "tiguAS/book/question/query";// 获取试题列表

	// 文字搜索
	public static final String API_question_txtquery = TIGU_HOST_ADD
			+ "tiguAS/question/txtquery"; // 文字+图片搜索试题
	/**
	 * TIGU_HOST_ADD is not a compile-time constant, so every API_ field is computed at class
	 * initialization in declaration order. Because TIGU_HOST_ADD is declared above them, each URL
	 * sees the resolved host.
	 */
	public static final String API_question_txtqueryresult_create = TIGU_HOST_ADD
			+ "tiguAS/question/txtqueryresult/create"; // 文字+图片搜索试题列表
	// 收藏
	public static final String API_question_favoriteList_query = TIGU_HOST_ADD
			+ METHOD_question_favoriteList_query; // 获取收藏列表
	public static final String API_question_favorite_create = TIGU_HOST_ADD
			+ METHOD_question_favorite_create; // 收藏试题
	public static final String API_question_detail_query = TIGU_HOST_ADD
			+ "tiguAS/question/detail/query"; // 获取试题详细
	public static final String API_question_error_save = TIGU_HOST_ADD
			+ METHOD_question_error_save; // 试题打错
	public static final String API_video_playlog_create = TIGU_HOST_ADD
			+ METHOD_video_playlog_create; // 播放视频日志
	// 登录
	public static final String API_login = TIGU_HOST_ADD + "tiguAS/login"; // 登录
	// 删除收藏
	public static final String API_question_favorite_delete = TIGU_HOST_ADD+METHOD_question_favorite_delete; // 删除收藏

	
	/**
	 * The order endpoints join Constansss.HTTP and Constansss.HOST, so they follow that class's
	 * host, not the tigu.host property. Their path starts with a slash, while the tiguAS paths
	 * rely on the trailing slash in TIGU_HOST_ADD.
	 */
	public static final String API_orderlist_query = Constansss.HTTP + Constansss.HOST + "/ajax/tiGuOrderSearch.do"; //订单列表
	public static final String API_order_query = Constansss.HTTP + Constansss.HOST + "/ajax/tiGuOrder.do"; //订单状态

	// 我的定制=我的图书
	public static final String API_book_list_query = TIGU_HOST_ADD + METHOD_book_list_query; // 图书列表
	public static final String API_book_custom_delete = TIGU_HOST_ADD
			+ METHOD_book_custom_delete; // 删除图书列表
	public static final String API_book_customreclist_query = TIGU_HOST_ADD
			+ METHOD_book_customreclist_query; // 定制教材列表
	public static final String API_book_page_query = TIGU_HOST_ADD
			+ METHOD_book_page_query; // 获取页码信息
	public static final String API_book_question_query = TIGU_HOST_ADD
			+ METHOD_book_question_query; // 获取试题列表

	// 提答历史API
	public static final String API_question_historyQueryList_query = TIGU_HOST_ADD
			+ "tiguAS/question/historyQueryList/query"; // 提问历史列表
	public static final String API_question_history_delete = TIGU_HOST_ADD
			+ "tiguAS/question/history/delete"; // 删除历史提问

	/**
	 * From here on, the METHOD_ paths are static final literals, i.e. compile-time constants that
	 * are inlined into classes that read them. Changing one means recompiling those callers. Each
	 * paired API_ field still picks up the host at class initialization.
	 */
	public static final String METHOD_question_result_error = "tiguAS/question/result/error"; // 试题打错
	public static final String API_question_result_error = TIGU_HOST_ADD
			+ METHOD_question_result_error;
	public static final String METHOD_question_result_query = "tiguAS/question/result/query"; // 获取纠错信息
	public static final String API_question_result_query = TIGU_HOST_ADD
			+ METHOD_question_result_query;
	public static final String METHOD_question_querybytdc = "tiguAS/question/querybytdc"; // 获取同类试题列表
	public static final String API_question_querybytdc = TIGU_HOST_ADD
			+ METHOD_question_querybytdc;

	// 我的定制
	public static final String METHOD_book_customranking_query = "tiguAS/book/customranking/query"; // 个人定制数量
	public static final String API_book_customranking_query = TIGU_HOST_ADD
			+ METHOD_book_customranking_query;
	public static final String METHOD_book_custom_create = "tiguAS/book/custom/create"; // 创建定制
	public static final String API_book_custom_create = TIGU_HOST_ADD
			+ METHOD_book_custom_create;
	public static final String METHOD_user_getinfo = "tiguAS/user/getinfo"; // 获取个人信息
	public static final String API_user_getinfo = TIGU_HOST_ADD
			+ METHOD_user_getinfo;

	/**
	 * METHOD_login equals the path suffix of API_login, and REQUEST_QUESTION_FAVORITE equals
	 * METHOD_question_favorite_create; each pair must be changed together.
	 */
	public static final String METHOD_login = "tiguAS/login";// 登录验证
	public static final String REQUEST_SHAREINFO_GET = "tiguAS/question/shareurl/query";// 分享
	public static final String REQUEST_QUESTION_FAVORITE = "tiguAS/question/favorite/create";// 收藏
	public static final String REQUEST_USER_SAVE = "tiguAS/user/save"; // 保存个人信息

	// 错误提示
	public static final String CUSTOM_FAIL = "定制失败，请重新定制";

	// 进入登录界面的推送码//
	public final static int pushCodeFromLoginToNormal = 0;
	/**
	 * The login push codes run 0 to 5 with no repeats. The purchase state codes below reuse 2 and
	 * 3 with other meanings: 2 is red diamond here but green diamond there. Compare each code only
	 * within its own set.
	 */
	public final static int pushCodeFromLoginToPurchaseGreenDiamond = 1;
	public final static int pushCodeFromLoginToPurchaseRedDiamond = 2;
	public final static int pushCodeFromLoginToPersonal = 3;
	public final static int pushCodeFromLoginToQuestionHistory = 4;
	public final static int pushCodeFromLoginToBookPutAway = 5;

	// 打开充值購買moudle時的狀態碼//
	public final static int statePurchaseGreenDiamond = 2;
	public final static int statePurchaseRedDiamond = 3;

	public final static String CUSTOM_RECORD_STATUS_NAME_WAIT = "定制等待中";
	public final static String CUSTOM_RECORD_STATUS_NAME_NORMAL = "使用中";
	public final static String CUSTOM_RECORD_STATUS_NAME_EXPIRED = "过期";
	public final static String CUSTOM_RECORD_RM_TITLE_WAIT = "此书正等待火热出炉呢！确定删除吗？";
	public final static String CUSTOM_RECORD_RM_CONTENT_WAIT = "删除后定制请求将取消";
	public final static String CUSTOM_RECORD_RM_TITLE_NORMAL = "图书还在使用中呢，确定删除吗？";
	public final static String CUSTOM_RECORD_RM_CONTENT_NORMAL = "删除后定制服务终止，无法输入页码看书了哦！真是有了新书忘旧书呢";
	public final static String CUSTOM_RECORD_RM_TITLE_EXPIRED = "续费就可以继续使用这本书啦，干嘛删除呀！";
	public final static String CUSTOM_RECORD_RM_CONTENT_EXPIRED = "删除后续费也无法激活这本书啦！还要重新定制";
	/**
	 * Status code 0 is waiting and 1 is in use, matching the WAIT and NORMAL name and prompt
	 * strings above.
	 */
	public final static int CUSTOM_RECORD_STATUS_CODE_WAIT = 0;
	public final static int CUSTOM_RECORD_STATUS_CODE_NORMAL = 1;

	// 私人定制的状态
	public final static String BOOK_CUSTOM_COMPLETED = "你已经定制过这本书";
	public final static String BOOK_CUSTOM_OK_CONTENT_ONLINE_NON_GREEN = "私人定制要求高效高质，费时费力，因此目前只对订购套餐用户开放。";
	public final static String BOOK_CUSTOM_OK_TITLE_ONLINE_NON_GREEN = "亲爱哒，订购套餐吧";
	/**
	 * The three availability cases are 0, 1 and 2; the two NON_GREEN strings above share their
	 * suffix with case 2.
	 */
	public final static int BOOK_CUSTOM_AT_ONLINE_FREE = 0;
	public final static int BOOK_CUSTOM_AT_ONLINE_GREEN = 1;
	public final static int BOOK_CUSTOM_AT_ONLINE_NON_GREEN = 2;
}
