/*
 * Holds, as static strings, the absolute HTTP URLs the app calls and the short tags that name each
 * kind of request. Each URL is joined at class initialization from a scheme field and a host field
 * (XXT_HTTP with XXT_HOST_LOGIN or XXT_HOST_JXLX, HTTP with HOST or HOST_FIRST) plus a path, so
 * every part must be declared above the field that uses it. The URL fields are not final, so code
 * can reassign them, but reassigning a host later leaves the URLs already built unchanged. The
 * METHOD_ tag literals are compile-time constants, copied into calling classes when those classes
 * compile.
 */
package cn.solvitia.nm.app.constans;

/**
 * Has only static fields and no methods; callers read each value as Constansss.NAME, with no
 * instance needed.
 */
public class Constansss {
	/*=========================学校头通行证接口==========================*/
	public static String XXT_HTTP = "http://"; 
	public static String XXT_HOST_LOGIN = "login.portal.example"; 
	public static String XXT_HOST_JXLX = "api.portal.example"; 
	 /**校校通预登入*/
	 public static String API_XXT_PRE_LOGIN = XXT_HTTP + XXT_HOST_LOGIN + "/login/ajax/loginpre.do";
	 /**校校通登入*/
	 public static String API_XXT_LOGIN = XXT_HTTP + XXT_HOST_LOGIN + "/login/ajax/login4json.do";
	 /**校校通身份选择*/
	 public static String API_XXT_USERSELECT = XXT_HTTP + XXT_HOST_LOGIN + "/login/ajax/userselect4json.do";
	 /**校校通复合身份选择，新的身份选择*/
	 public static String API_XXT_MCHOOSE = XXT_HTTP + XXT_HOST_JXLX + "/jxlx/android/multiIdentityChoose.action";
	 /**
	  * Sits under /jxlx/android/message/, a path it shares in this block only with
	  * API_XXT_GETCODE; the student and parent endpoints below sit under /person/.
	  */
	 public static String API_XXT_SEND_NOTICE= XXT_HTTP + XXT_HOST_JXLX +"/jxlx/android/message/msgSave.action";
	 
	 public static String API_XXT_MULTIDENTITY="http://"+XXT_HOST_JXLX+"/jxlx/android/multiIdentityChoose.action";
	    //添加一个学生
	 public static String API_XXT_ADDSUTDENT="http://"+XXT_HOST_JXLX+"/jxlx/android/person/saveStudentInfo.action";
	    //删除学生
	 public static String API_XXT_DELSTUDENT="http://"+XXT_HOST_JXLX+"/jxlx/android/person/deleteStudent.action";
	    //修改学生信息
	 public static String API_XXT_MODIFYSTUDENT="http://"+XXT_HOST_JXLX+"/jxlx/android/person/modifyStudentOnly.action";
	    //第一次提交成功后，再填第二层数据
	 public static String API_XXT_MODIFYSTUDENTPRE="http://"+XXT_HOST_JXLX+"/jxlx/android/person/modifyStudentPre.action";
	    //修改家长信息信息
	 public static String API_XXT_MODIFYPARENT="http://"+XXT_HOST_JXLX+"/jxlx/android/person/modifyParent.action";
	 /**
	  * A separate endpoint from API_XXT_MODIFYPARENT, differing only by the trailing 2 in the
	  * action name; a path change to one does not carry over to the other.
	  */
	 public static String API_XXT_MODIFYPARENT2="http://"+XXT_HOST_JXLX+"/jxlx/android/person/modifyParent2.action";
	    //通过学号或关联码获取密码
	 public static String API_XXT_GET_PASSWORD="http://"+XXT_HOST_JXLX+"/jxlx/android/AndroidGetPassword.action";
	    //显示班级人员列表
	 public static String API_XXT_SHOUCLASSPERSONLIST="http://"+XXT_HOST_JXLX+"/jxlx/android/person/showClassPersonList.action";
	    //删除检查
	 public static String API_XXT_DELETECHECK="http://"+XXT_HOST_JXLX+"/jxlx/android/person/deleteCheck.action";
	    //保存家长信息
	 public static String API_XXT_SAVEPARENT="http://"+XXT_HOST_JXLX+"/jxlx/android/person/saveParent.action";
	 /**
	  * Like the parent-modify pair above, saveParent and saveParent2 are two distinct paths, with
	  * matching tags METHOD_APP_SAVEPARENT and METHOD_APP_SAVEPARENT2.
	  */
	 public static String API_XXT_SAVEPARENT2="http://"+XXT_HOST_JXLX+"/jxlx/android/person/saveParent2.action";
	    //发送验证码
	 public static String API_XXT_GETCODE="http://"+XXT_HOST_JXLX+"/jxlx/android/message/getyzm.action";


	public static String HTTP = "http://"; 
	/**
	 * Main app host. Most URL fields below are built on it, and so are the class-zone URLs at the
	 * end of the file.
	 */
	public static String HOST = "app.portal.example"; 
	/**
	 * Second host. Only five URLs use it: API_FIRSTINDEXLIST, API_FIRST_SENDCHATMESSAGE,
	 * API_GETMPLIST, API_GETMPINFO and API_GETFIRSTPARENTSHISTORYINFO.
	 */
	public static String HOST_FIRST = "mp.portal.example"; 
	 public static String API_DEMO = HTTP + HOST + "/api/demo.do";
	 /**登录*/
	 public static String API_LOGIN = HTTP + HOST + "/ajax/xxtticketverfy.do";
	 /**获取名字*/
	 public static String API_XXT_GETNAME = XXT_HTTP + HOST + "/ajax/getSignature.do";
	 /**登录*/
	 public static String API_LOGIN_NEW = XXT_HTTP + HOST + "/ajax/login.do";
	 /**登录--多选一*/
	 public static String API_MULTILOGIN_NEW = XXT_HTTP + HOST + "/ajax/multiChooseLogin.do";
	 
	 /**获取活动列表*/
	 public static String API_XXT_GETHELIST = XXT_HTTP+ HOST+"/ajax/getActivityList.do";
	 
	 /**获取班级列表*/
	 public static String API_GETCLASSLIST = HTTP + HOST + "/ajax/getClassList.do";
	 
	 /**发送聊天消息*/
	 public static String API_SENDCHATMESSAGE = HTTP + HOST + "/ajax/sendChatMessage";
	 /**
	  * Reaches /im/pushperson.do, in the same /im/ path family as API_SENDGROPMESSAGE. Its tag
	  * METHOD_APP_TEST_SENDCHATMESSAGE holds "pushperson", the last path segment without ".do".
	  */
	 public static String API_TEST_SENDCHATMESSAGE = HTTP + HOST + "/im/pushperson.do";
	 /**发送消息到公众号*/
	 public static String API_SENDFIRSTPARENTS = HTTP + HOST + "/im/sendMsg2Mp.do";
	 
	 
	 /**发送群消息*/
	 public static String API_SENDGROPMESSAGE  = HTTP + HOST + "/im/pushgroup.do";
	 
	 /**获取未读消息*/
	 public static String API_GETUNREADMESSAGE  = HTTP + HOST + "/im/getUnReadMessage.do";
	 /**
	  * Uses the same /im/ prefix as API_GETUNREADMESSAGE above but is its own string ending in
	  * Count, so a path change has to be made in both fields.
	  */
	 public static String API_GETUNREADMESSAGECOUNT  = HTTP + HOST + "/im/getUnReadMessageCount.do";
	 
	 /**获取班级通信录*/
	 public static String API_GETUNITLIST = HTTP + HOST + "/ajax/getUnitList.do";
	 
	 /**获取群列表*/
	 public static String API_GETUSERGROUP = HTTP + HOST + "/ajax/getUserGroup.do";
	 
	 /**获取群成员列表*/
	 public static String API_GETUSERGROUP_MEMBER = HTTP + HOST + "/ajax/getUserGroupMember.do";
	 
	 /**上传推送客户端ID*/
	 public static String API_UPLOADCLIENTID = HTTP + HOST + "/im/clientbinding.do";
	 
	 /**应用列表*/
	 public static String API_GETAPPLIST = HTTP + HOST + "/ajax/applist.do";
	 
	 /**应用详情*/
	 public static String API_GETAPPINFO = HTTP + HOST + "/ajax/appInfo.do";
	 
	 
	 /**接收到的模板*/
	 public static String API_XXT_TEMPLATE = XXT_HTTP + HOST + "/ajax/showMsgTemplate.do";
	 /**我的收藏*/
	 public static String API_XXT_FAV_TEMPLATE = XXT_HTTP + HOST + "/ajax/msgFavorites.do";
	 /**保存到我的收藏*/
	 public static String API_XXT_ADD_FAV = XXT_HTTP + HOST + "/ajax/msgFavoritesSave.do";
	 
	  /**首家信息列表*/
	 public static String API_FIRSTINDEXLIST = HTTP + HOST_FIRST + "/appajax/receivedMpMsgList.do";
	 
	 public static String API_FIRST_SENDCHATMESSAGE = HTTP + HOST_FIRST  + "/ajax/sendChatMessage";
	 
	 
	 /**获取公众号列表*/
	 public static String API_GETMPLIST = HTTP + HOST_FIRST + "/appajax/mpList.do";
	 
	  /**获取公众号详情*/
	 public static String API_GETMPINFO = HTTP + HOST_FIRST + "/appajax/mpInfo.do";
	 
	 /**创建群*/
	 public static String API_CREATEQUN = HTTP + HOST  + "/ajax/createCustomGroup.do";
	 
	 /**添加群成员*/
	 public static String API_ADDQUNMEMBER = HTTP + HOST  + "/ajax/addCustomGroupMember.do";
	 
	 /**获取校务会未读消息数量*/
	 public static String API_GETJZHMEETINGLISTUNREADCOUNT = HTTP + HOST  + "/ajax/meeting/getUnreadMeetingMsg.do";
	 
	 /**获取最近校务会列表*/
	 public static String API_GETJZHLIST = HTTP + HOST  + "/ajax/meeting/getMeetingList.do";
	 
	 /**创建校务会*/
	 public static String API_CREATEJZH = HTTP + HOST  + "/ajax/meeting/saveMeeting.do";
	 
	 /**获取校务会人员详情*/
	 public static String API_GETMEETINGDETAILANDMEMBERS = HTTP + HOST  + "/ajax/meeting/viewUserDetail.do";
	 
	 /**获取校务会详情*/
	 public static String API_GETMEETINGINFO = HTTP + HOST  + "/ajax/meeting/meetingdata.do";
	 
	 /**修改校务会参与人员信息*/
	 public static String API_MODIFYJZHMEMBER = HTTP + HOST  + "/ajax/meeting/modifyMember.do";
	 
	 /**修改校务会详情*/
	 public static String API_MODIFYJZHMEETINGINFO = HTTP + HOST  + "/ajax/meeting/modiMeeting.do";
	 
	 /**修改校务会状态*/
	 public static String API_MODIFYJZHMEETINGSTATUS = HTTP + HOST  + "/ajax/meeting/modiMeetingStatus.do";
	 
	 /**更新校务会参与人员状态*/
	 public static String API_UPDATEJZHMEETINGMEMBERSTATUS = HTTP + HOST  + "/ajax/meeting/modiJoinStatus.do";
	
	 /**发送校务会消息 */
	 public static String API_JZHSENDMESSAGE = HTTP + HOST  + "/ajax/meeting/saveMeetingMsg.do";
	 
	 /**获取校务会消息详情*/
	 public static String API_GETJZHUNREADMESSAGE = HTTP + HOST  + "/ajax/meeting/unreadmeetingmsglist.do";
	 
	 /**删除群成员*/
	 public static String API_DELQUNMEMBER = HTTP + HOST  + "/ajax/removeCustomGroupMember.do";
	 
	 /**修改群昵称*/
	 public static String API_MODIFYGROUPNICK = HTTP + HOST  + "/ajax/modifyGroupNick.do";
	 
	 /**获取群成员列表*/
	 public static String API_GETQUNMEMBER = HTTP + HOST  + "/ajax/getUserGroupMember.do";
	 
	 /**解散群*/
	 public static String API_DISMISSQUN = HTTP + HOST  + "/ajax/dismissCustomGroup.do";
	 /**修改群信息*/
	 public static String API_UPDATEQUN = HTTP + HOST  + "/ajax/updateCustomGroupInfo.do";
	 /**退出群*/
	 public static String API_QUITQUN = HTTP + HOST  + "/ajax/quitCustomGroup.do";
	 
	 /**通过教信联用户ID获取关联账号列表*/
	 public static String API_GETACCOUNTINFO = HTTP + HOST  + "/ajax/queryYbtAccountByJxlxUser.do";
	 /**获取账号的通讯录*/
	 public static String API_GETFRIENDLIST = HTTP + HOST  + "/ajax/getFriendList.do";
	 
	 /**发送通知*/
	 public static String API_SENDNOTICE = HTTP + HOST  + "/ajax/sendXxtMsg.do";
	 /**发送通知确认*/
	 public static String API_SENDNOTICE_CONFIREM = HTTP + HOST  + "/ajax/completeSendXxtMsg.do";
	 
	 /**获取用户的基本信息*/
	 public static String API_GETMEMBERINFO = HTTP + HOST  + "/ajax/getUserBaseInfo.do";
	 /**获取已发送的通知列表*/
	 public static String API_GETNOTICELIST = HTTP + HOST  + "/ajax/getSentNotifyMsgList.do";
	 /**获取收到的通知*/
	 public static String API_GETRECEIVENOTICELIST = HTTP + HOST  + "/ajax/getReceivedNotifyMsgList.do";
	 /**建议列表(Connector)*/
	 public static String API_GETCONNECTORNOTIFYMSGLIST = HTTP + HOST  + "/ajax/getConnectorNotifyMsgList.do";
	 
	 /**产品推荐*/
	 public static String API_GETRECOMMENDLIST = HTTP + HOST  + "/ajax/getRecommendList.do";
	 /**产品推荐详情*/
	 public static String API_GETRECOMMENDLISTDETAIL = HTTP + HOST  + "/ajax/getRecommendInfo.do";
	 /**发送产品订单 */
	 public static String API_PRODUCTORDER = HTTP + HOST  + "/ajax/sendUpload.do";
	 /**产品订单判断 */
	 public static String API_PRODUCTPANDUAN = HTTP + HOST  + "/ajax/getRecommendFlag.do";
	 
	 /**文件上传 */
	 public static String API_FILEUPLOAD = HTTP + HOST  + "/ajax/fileUpload.do";
	 
	 /**添加好友 */
	 public static String API_ADDFRIEND = HTTP + HOST  + "/ajax/inviteFriend.do";
	 
	 /**删除好友 */
	 public static String API_DELFRIEND = HTTP + HOST  + "/ajax/unfriend.do";
	 
	 /**添加好友回复 */
	 public static String API_ADDFRIEND_BACK = HTTP + HOST  + "/ajax/answerInviteFriend.do";
	 
	 /**
	  * The fields from here through API_UPDATECHILDINFO carry no description. Each is HTTP + HOST
	  * + an /ajax/ path, so the path name is the only guide to what it calls.
	  */
	 public static String API_MOBILECHECK = HTTP + HOST  + "/ajax/xxtMobileCheck.do";
	 public static String API_DELSTUDENT = HTTP + HOST  + "/ajax/delstudent.do";
	 public static String API_GETJXLXUSERINFOBYWEBID = HTTP + HOST  + "/ajax/getJxlxUserInfoByWebId.do";
	 public static String API_UPDATEUSERHEADPORTRAIT = HTTP + HOST  + "/ajax/updateUserHeadportrait.do";
	 public static String API_GETMYBASEINFO = HTTP + HOST + "/ajax/getMyBaseInfo.do";
	 public static String API_UPDATEUSERBASEINFO = HTTP + HOST + "/ajax/updateUserBaseInfo.do";
	 public static String API_SETPRIVATEAUTH = HTTP + HOST + "/ajax/SetPrivateAuth.do";
	 /**
	  * Unlike its neighbours, its name is mixed case, so references must spell it
	  * API_QunSetMemberManager; it points at setUnitGroupMemberForbidFlag.do.
	  */
	 public static String API_QunSetMemberManager = HTTP + HOST  + "/ajax/setUnitGroupMemberForbidFlag.do";
	 public static String API_GETCHILDRENINFO = HTTP + HOST + "/ajax/getChildrenInfo.do";
	 public static String API_UPDATECHILDINFO = HTTP + HOST + "/ajax/modifyChildInfo.do";
	
	 public static String API_GETTOKEN = HTTP + HOST + "/auth/getToken.do"; 
	 
	 /**
	  * Holds the same value as API_FIRSTINDEXLIST: both are HTTP + HOST_FIRST +
	  * "/appajax/receivedMpMsgList.do".
	  */
	 public static String API_GETFIRSTPARENTSHISTORYINFO = HTTP + HOST_FIRST + "/appajax/receivedMpMsgList.do";
	 
	 //移除学生
	 public static String API_REMOVESTUDENT = HTTP + HOST + "/ajax/removeJxlxStudent.do"; 
	 //版本检测
	 public static String API_GETVERSION = HTTP + HOST + "/ajax/getNewVersionInfo.do";

	 //添加收藏
	 public static String API_ADDFAVORITE = HTTP + HOST + "/ajax/addFavorite.do";
	 
	 //收藏列表
	 public static String API_MSGFAVLIST = HTTP + HOST + "/ajax/msgFavList.do";
	 
	 //取消收藏
	 public static String API_CANCELFAVORITE = HTTP + HOST + "/ajax/cancelFavorite.do";
	 
	 //获取老师有权限的班级
	 public static String API_TEACHERRIGHT = HTTP + HOST + "/ajax/getJxlxteacherRightUnits.do";

	//帮助中心
	public static String API_GET_HELP_LIST = HTTP + HOST + "/ajax/helpList.do";
	public static String API_GET_HELP_DETAIL = HTTP + HOST + "/ajax/helpDetail.do";
	//意见提交
	public static String API_SAVE_SUGGEST = HTTP + HOST + "/ajax/supportMsg.do";
	 	 
	 /**
	  * The image URLs are written out whole rather than joined from HTTP and HOST, so they stay
	  * fixed whatever the host fields hold. IMG_FACE uses the img1 host, while the three below use
	  * img2.
	  */
	 public static String IMG_FACE="http://img1.portal.example/user_img/0/0/face.png";
	 public static String IMG_NOTICE="http://img2.portal.example/user_img/0/0/icon_notice.png";
	 public static String IMG_NOTICE_ASSISTANT="http://img2.portal.example/user_img/0/0/icon_notice_assistants.png";
	 public static String IMG_QUN="http://img2.portal.example/user_img/0/0/icon_qunchat.png";

	 
/***************************请求方法标识********************************************************************************************/	 
	 public static final String METHOD_GETFIRSTINDEXLIST = "getFirstIndexList";
	 /**
	  * The only tag here whose value is not plain ASCII text.
	  */
	 public static final String METHOD_tigu = "题谷";
	 /**
	  * Holds the same value as METHOD_GETFIRSTINDEXLIST, so a comparison by value cannot tell
	  * these two tags apart.
	  */
	 public static final String METHOD_FIRSTSENDMSG = "getFirstIndexList";	
	 public static final String METHOD_GETAPPLIST = "getAPPList";
	 public static final String METHOD_GETAPPINFO = "getAPPInfo";
	 public static final String METHOD_GETMPLIST = "getMpList";
	 public static final String METHOD_GETMPINFO = "getMpInfo";
	 public static final String METHOD_APP_GETACCOUNTINFO = "getAccountInfo";//获取关联账号
	 public static final String METHOD_APP_GETFRIENDLIST = "getFriendList";//获取好友列表
	 public static final String METHOD_APP_SENDNOTICE = "sendNotice";//发送通知
	 public static final String METHOD_APP_SENDNOTICE_CONFIRM = "notice_confirm";//发送通知确认
	 public static final String METHOD_APP_GETNOTICELIST = "getNotice";//获取通知列表
	 public static final String METHOD_APP_GETRECEIVENOTICE = "getReceiveNotice";//已接受的通知
	 public static final String METHOD_APP_UPLOADCLIENTID = "uploadclientid"; //上传推送ID	
	 public static final String METHOD_APP_LOGIN = "app_login";//登入
	 /**
	  * Its value is the text "API_LOGIN", which spells the name of the URL field API_LOGIN, but it
	  * is a plain string with no link to that field.
	  */
	 public static final String METHOD_LOGIN = "API_LOGIN";
	 public static final String METHOD_APP_SENDCHATMESSAGE = "sendchatmessage";
	 public static final String METHOD_MULTI_LOGIN = "API_MULTI_LOGIN";
	 public static final String METHOD_APP_TEST_SENDCHATMESSAGE = "pushperson";
	 public static final String METHOD_APP_GETUNITLIST = "getUnitList";
	 public static final String METHOD_APP_DELSTUDENT = "delstudent";
	 /**
	  * Its value "API_VERSION" matches no field name here; by name, the URL it goes with is
	  * API_GETVERSION.
	  */
	 public static final String METHOD_APP_GETVERSION= "API_VERSION";
	 public static final String METHOD_APP_GETCLASSLIST = "getclasslist";
	 public static final String METHOD_APP_DELETECHECK = "API_DELETECHECK";
	 public static final String METHOD_APP_FINDPASSWORD = "API_FINDPASSWORD";
	 public static final String METHOD_APP_SHOWPERSONLIST = "API_SHOWPERSONLIST";
	 public static final String METHOD_APP_SAVEPARENT = "API_SAVEPARENT";
	 public static final String METHOD_APP_SAVEPARENT2 = "API_SAVEPARENT2";
	 public static final String METHOD_APP_GETCODE= "API_GETCODE";
	 /**
	  * The meeting tags from here to METHOD_APP_JZHSENDMESSAGE have mixed-case values such as
	  * "CreateJzh", and String.equals is case-sensitive, so any match needs the exact spelling.
	  */
	 public static final String METHOD_APP_CREATEJZH = "CreateJzh";
	 public static final String METHOD_APP_GETJZHMEETINGLISTUNREADCOUNT = "getJzhMeetingListUnReadCount";
	 public static final String METHOD_APP_GETJZHLIST = "GetjzhList";
	 public static final String METHOD_APP_GETMEETINGDETAILANDMEMBERS = "GetMeetingDetailAndMembers";
	 public static final String METHOD_APP_GETMEETINGINFO = "GetMeetingInfo";
	 public static final String METHOD_APP_MODIFYJZHMEMBER ="ModifyJzhMember";
	 public static final String METHOD_APP_MODIFYJZHMEETINGSTATUS = "ModifyJzhMeetingStatus";
	 public static final String METHOD_APP_UPDATEJZHMEETINGMEMBERSTATUS = "UpdateJzhMeetingMemberStatus";
	 public static final String METHOD_APP_MODIFYJZHMEETINGINFO = "ModifyJzhMeetingInfo";
	 public static final String METHOD_APP_JZHSENDMESSAGE = "JzhSendMessage";
	 public static final String METHOD_APP_MODIFYSTUDENT = "modify_student";
	 public static final String METHOD_APP_CreateQun ="CreateQun"; //创建群
	 public static final String METHOD_APP_ADDQUNMEMBER = "AddQunMember"; //添加群成员
	 public static final String METHOD_APP_GETUSERGROUP = "getUserGroup";
	 public static final String METHOD_APP_GETJZHUNREADMESSAGE = "GetJzhUnreadMessage";
	 public static final String METHOD_APP_DISMISSQUN = "dismissQun";
	 public static final String METHOD_APP_DELQUNMEMBER = "DelQunMember"; //删除群成员
	 public static final String METHOD_APP_UPDATEQUN = "updateQun";//更新群信息
	 public static final String METHOD_APP_QUITQUN = "quitQun";//退出群
	 public static final String METHOD_APP_GETQUNMEMBER = "getQunMember";//获取群成员信息
	 public static final String METHOD_APP_GETUSERGROUPMEMBER = "getUserGroupMember";//获取群成员信息
	 public static final String METHOD_APP_FILEUPLOAD = "API_FILEUPLOAD";
	 /**
	  * Its value is the last path segment of API_TEACHERRIGHT without ".do".
	  */
	 public static final String METHOD_APP_TEACHERRIGHT="getJxlxteacherRightUnits";
	 /**
	  * The four product tags hold text spelled like URL field names ("API_PRODUCTORDER" and so
	  * on), but as with METHOD_LOGIN these are only strings.
	  */
	 public static final String METHOD_PRODUCTORDER = "API_PRODUCTORDER";
	 public static final String METHOD_API_PRODUCTPANDUAN = "API_PRODUCTPANDUAN";
	 public static final String METHOD_GETRECOMMENDLIST = "API_GETRECOMMENDLIST";
	 public static final String METHOD_GETRECOMMENDLISTDETAIL = "API_GETRECOMMENDLISTDETAIL";
	 
	 //校校通
	 public static final String METHOD_XXT_PRE_LOGIN = "xxt_pre_login";
	 public static final String METHOD_XXT_LOGIN = "xxt_login";
	 public static final String METHOD_XXT_USERSELECT = "xxt_user_select";
	 /**
	  * Unlike the xxt_ tags around it, its value is the action name from API_XXT_MCHOOSE without
	  * the ".action" suffix.
	  */
	 public static final String METHOD_XXT_MCHOOSE = "multiIdentityChoose";
	 public static final String METHOD_XXT_SENDNOTICE = "xxt_sendNotice";
	 
	 /**
	  * Tags for the template and favourite URLs, which run on HOST even though their names carry
	  * the XXT prefix.
	  */
	 public static final String METHOD_XXT_TEMPLATE = "xxt_template";
	 public static final String METHOD_XXT_FAV_TEMPLATE = "xxt_fav_template";
	 public static final String METHOD_XXT_ADD_FAV = "xxt_add_fav";

	 /**
	  * The name spells SUTDENT here and in API_XXT_ADDSUTDENT, and references must use that
	  * spelling; the value itself reads "xxt_add_student".
	  */
	 public static final String METHOD_XXT_ADDSUTDENT="xxt_add_student";

	 public static final String METHOD_XXT_DELSTUDENT="xxt_del_student";

	 public static final String METHOD_XXT_MODIFYPARENT = "xxt_modify_parent";

	 public static final String METHOD_XXT_MODIFYPARENT2 = "xxt_modify_parent2";

	 public static final String METHOD_XXT_MODIFYSTUDENT = "xxt_modify_student";

	 public static final String METHOD_XXT_MODIFYSTUDENTPRE = "xxt_modify_student_pre";
	 
	 public static final String METHOD_XXT_HELIST="xxt_he_list";
	 public static final String METHOD_XXT_GETNAME="xxt_getName";
 
//=========班级空间接口
 
 
 public static final String METHOD_CLASSZONE_UNITLIST_GET 				= HTTP + HOST + "/ajax/q/unitlistget.do";
 /**
  * Despite the METHOD_ prefix, these class-zone fields hold full URLs, not short tags. They are
  * static final but read the non-final HTTP and HOST, so they are not compile-time constants; each
  * is fixed when the class initializes.
  */
 public static final String METHOD_CLASSZONE_INDEX_GET 					= HTTP + HOST + "/ajax/q/quanindex.do";
 public static final String METHOD_CLASSZONE_SETTING_MODI 				= HTTP + HOST + "/ajax/q/quanmodi.do"; //空间信息修改
 public static final String METHOD_CLASSZONE_ALBUM_ADD 					= HTTP + HOST + "/ajax/q/quanalubmadd.do";
 /**
  * The album add, modify, delete, list and info paths are spelled "alubm", while the picture move
  * and delete paths below use "album"; each string has to stay exactly as written.
  */
 public static final String METHOD_CLASSZONE_ALBUM_MODI 				= HTTP + HOST + "/ajax/q/quanalubmmodi.do";
 public static final String METHOD_CLASSZONE_ALBUM_DEL 					= HTTP + HOST + "/ajax/q/quanalubmdel.do";
 public static final String METHOD_CLASSZONE_ALBUM_LIST_GET 			= HTTP + HOST + "/ajax/q/quanalubmlistget.do";
 public static final String METHOD_CLASSZONE_ALBUM_PICLIST_GET 			= HTTP + HOST + "/ajax/q/quanalubmpiclistget.do";
 public static final String METHOD_CLASSZONE_MSGLIST_GET 				= HTTP + HOST + "/ajax/q/quanmsglistget.do";
 public static final String METHOD_CLASSZONE_MSG_ADD 					= HTTP + HOST + "/ajax/q/quanmsgadd.do";
 public static final String METHOD_CLASSZONE_MSG_DEL 					= HTTP + HOST + "/ajax/q/quanmsgdel.do";
 /**
  * Same URL as METHOD_CLASSZONE_SETTING_MODI: both end in "/ajax/q/quanmodi.do".
  */
 public static final String METHOD_CLASSZONE_COVER_MODI 				= HTTP + HOST + "/ajax/q/quanmodi.do"; //修改封面
 public static final String METHOD_CLASSZONE_FILE_GET 					= HTTP + HOST + "/ajax/getFile.do?fileId=";
 /**
  * The same endpoint with imgsize=L placed before fileId=, so the appended id still lands last:
  * "...getFile.do?imgsize=L&fileId=42".
  */
 public static final String METHOD_CLASSZONE_FILE_GET_L 				= HTTP + HOST + "/ajax/getFile.do?imgsize=L&fileId=";
 public static final String METHOD_CLASSZONE_MSG_REPLY_ADD 				= HTTP + HOST + "/ajax/q/quanmsgreplyadd.do";
 public static final String METHOD_CLASSZONE_MSG_REPLY_DEL 				= HTTP + HOST + "/ajax/q/quanmsgreplydel.do";
 public static final String METHOD_CLASSZONE_MSG_REPLY_GET 				= HTTP + HOST + "/ajax/q/quanmsgreplyget.do";
 
 /**
  * Adding and removing a zan go to separate URLs, quanmsgzanadd.do and quanmsgzandel.do, rather
  * than to one shared path.
  */
 public static final String METHOD_CLASSZONE_MSG_ZAN_ADD 				= HTTP + HOST + "/ajax/q/quanmsgzanadd.do";
 public static final String METHOD_CLASSZONE_MSG_ZAN_DEL 				= HTTP + HOST + "/ajax/q/quanmsgzandel.do";
 /**
  * Picture move and delete act on paths spelled "album" (quanalbumpicmov.do, quanalbumpicdel.do),
  * unlike the album paths above.
  */
 public static final String METHOD_CLASSZONE_ALBUM_PIC_MOV 				= HTTP + HOST + "/ajax/q/quanalbumpicmov.do";
 public static final String METHOD_CLASSZONE_ALBUM_PIC_DEL 				= HTTP + HOST + "/ajax/q/quanalbumpicdel.do";
 
 /**
  * Reads one album's info from quanalubminfoget.do, a separate path from
  * METHOD_CLASSZONE_ALBUM_LIST_GET and METHOD_CLASSZONE_ALBUM_PICLIST_GET.
  */
 public static final String METHOD_CLASSZONE_ALBUM_GET 					= HTTP + HOST + "/ajax/q/quanalubminfoget.do";
	
}
