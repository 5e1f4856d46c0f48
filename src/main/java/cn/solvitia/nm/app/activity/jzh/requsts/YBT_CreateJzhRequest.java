/*
 * Builds the request that creates a new meeting. The constructor stores the theme, begin time and
 * model, names the call "CreateJzh" and installs the result factory. geturlByMethod points at the
 * creation endpoint, and addParams sends the three stored values.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_CreateJzhResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_CreateJzhRequest extends HttpRequest {
	

	private String jzh_theme;
	private String jzh_begin_time;
	private int jzh_model;

	public YBT_CreateJzhRequest(Context context, int callerId,
			String jzh_theme,String jzh_begin_time,int jzh_model) {
		super(context, callerId, "CreateJzh", "utf-8");
		this.jzh_theme=jzh_theme;
		this.jzh_begin_time=jzh_begin_time;
		this.jzh_model=jzh_model;
		resultMacker = new YBT_CreateJzhResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_CREATEJZH);
	}

	@Override
	public void addParams() {
		params.add("theme", jzh_theme);
		// The int model goes out under the key "meetingType" as decimal text, so 2 becomes "2".
		params.add("meetingType",String.valueOf(jzh_model));
		params.add("beginTime", jzh_begin_time);
	}

}
