/*
 * Requests the book list. The constructor keeps the user id and the client's books version, and
 * addParams sends them to Constants.API_book_list_query. The reply is parsed by
 * TIGU_QueryBookListResult or wrapped as an HttpFailResult carrying headers and error.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**
 * 名称：TIGU_QueryBookListRequest.java
 * 用途：获取书本列表，请求类
 */
public class TIGU_QueryBookListRequest extends HttpRequest implements ResultFactory  {

		private String usrid;
		private String booksversion;

		public TIGU_QueryBookListRequest(Context cxt, int callid,String userid,String version) {
			super(cxt, callid, Constants.METHOD_book_list_query, "utf-8");
			this.usrid = userid;
			this.booksversion = version;
			super.resultMacker = this;
		}

		@Override
		public void geturlByMethod() {
			setUrl(Constants.API_book_list_query);
		}

		@Override
		public void addParams() {
			params.put("usrid",usrid);
			// Appending an empty string yields booksversion itself when it is set, but a null
			// version becomes the four-letter text null; for example, usrid=7 with no version
			// sends booksversion=null.
			params.put("booksversion",booksversion + "");
		}

		@Override
		public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
			return new TIGU_QueryBookListResult(callid, objTag, statusCode, content);
		}

		@Override
		public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] header, Throwable error, String re) {
			HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, re);
			fail.headers = header;
			fail.error =error;
			return fail;
		}

}
