/*
 * Builds the paged meeting-list request. The constructor sets the meeting id, page size, page and
 * direction, and installs the list result factory. geturlByMethod selects the list endpoint, and
 * addParams turns the int fields into text.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhGetListResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhGetListRequest extends HttpRequest {

	// 设置排列方式，如果不传则默认为1正序排列，传2则为倒叙排列（从最后一条往前取）
	public int direction = 2;// direction (不必传)

	// 参数
	public String fromId;
	public int pageSize;
	public int currentPage;

	/**
	 * The constructor always overwrites the field's default of 2 with its direction argument, so
	 * that default never reaches the request.
	 */
	public YBT_JzhGetListRequest(Context context, int callerId, String fromId,
			int pageSize, int currentPage, int direction) {
		super(context, callerId, "GetjzhList", "utf-8");
		this.fromId = fromId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.direction = direction;

		resultMacker = new YBT_JzhGetListResultFactory();

	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETJZHLIST);
	}

	@Override
	public void addParams() {

		// fromId is sent under the key "meetingId", and currentPage goes out as "page", so page 3
		// is sent as "3".
		params.add("meetingId", fromId);
		params.add("pageSize", String.valueOf(pageSize));
		params.add("page", String.valueOf(currentPage));
		params.add("direction", String.valueOf(direction));

	}

}
