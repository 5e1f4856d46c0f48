/*
 * Shows the commonly used message templates in a list and hands a chosen one back to the host
 * activity. The list is kept in the static UserMethod.PhTemplateList, so it outlives this
 * fragment. onActivityCreated sends a GETTEMPLATE request only when that cache is null or empty;
 * otherwise the adapter built in onCreateView shows the cached entries. A successful response goes
 * through initTemplate, which rebuilds the cache and pushes it into the ListViewAdapter. A tap on
 * a row's content or use button reaches onPress, which returns that template as the activity
 * result.
 */
package cn.solvitia.nm.app.activity.notice.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.TemplateBean;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import java.util.ArrayList;

/**
 * 常用模板 Fragment
 */

public class CyTemplateFragment extends BaseFragment implements ButtonPressonListener
{

    public final int GETTEMPLATE = 1;

    /**
     * Single instance handed out by newInstance and cleared in onDestroy.
     */
    private static CyTemplateFragment cyFragment;

    public ListView lv_tp;
    public ListViewAdapter adp;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Android calls onCreateView before onActivityCreated, so adp already exists when a
        // response reaches initTemplate.
        if (null == UserMethod.PhTemplateList || UserMethod.PhTemplateList.size() <= 0)
        {
            String Web_id = UserMethod.getLoginUser(getActivity()).Web_id;
            XXT_Template_Request request = new XXT_Template_Request(getActivity(), GETTEMPLATE, XXT_Template_Request.t_cyFlag, Web_id);
            SendRequets(request, "post", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_tj_template, null);
        lv_tp = (ListView) v.findViewById(R.id.t_list);
        // Flag 2 marks these rows as the common list for favourite requests. A null cache here
        // shows zero rows until initTemplate supplies a list.
        adp = new ListViewAdapter(getActivity(), this, this, UserMethod.PhTemplateList, 2);
        lv_tp.setAdapter(adp);
        return v;
    }

    /**
     * 获取常用模板实例
     */
    public static CyTemplateFragment newInstance()
    {
        // Calls return the same object until that object is destroyed.
        if (cyFragment == null)
        {
            cyFragment = new CyTemplateFragment();
        }
        return cyFragment;
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccessResult(HttpResultBase result)
    {
        if (result.getCallid() == GETTEMPLATE)
        {
            XXT_Template_Result re = (XXT_Template_Result) result;
            initTemplate(re);
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onFailResult(HttpResultBase result)
    {
        if (result.getCallid() == GETTEMPLATE)
        {
            alertText("模板加载失败");
        }
    }

    /**
     * 请求开始
     */
    @Override
    public void onStartResult(int callid, Object tag)
    {
        if (callid == GETTEMPLATE)
        {
            safeShowLoadDialog("模板加载中");
        }
    }

    /**
     * 请求停止
     */
    @Override
    public void onStopResult(int callid, Object tag)
    {
        // Closes the dialog for any call id, while onStartResult opens it only for GETTEMPLATE.
        safeCloseLoadDialog();
    }

    /**
     * 初始化 模板
     */
    public void initTemplate(XXT_Template_Result result)
    {
        // "success".equals tolerates a null _rc, but resultMsg must not be null. Example: _rc
        // "success" with a message lacking the expected marker text shows that message and keeps
        // the old cache.
        boolean jg = "success".equals(result.data._rc) && result.data.resultMsg.contains("成功");
        if (!jg)
        {
            alertText(result.data.resultMsg);
            return;
        }
        if (null != UserMethod.PhTemplateList)
        {
            // Empties the old list before dropping it, because the adapter still refers to it
            // until setT_list swaps in the new one.
            UserMethod.PhTemplateList.removeAll(UserMethod.PhTemplateList);
            UserMethod.PhTemplateList = null;
        }
        UserMethod.PhTemplateList = new ArrayList<TemplateBean>();

        for (TemplateBean item : result.data.mtList)
        {
            // Stores each item's clone() rather than the response's own objects.
            UserMethod.PhTemplateList.add(item.clone());
        }

        adp.setT_list(UserMethod.PhTemplateList);
    }

    /**
     * 使用 模板按钮事件监听 回调函数
     */
    @Override
    public void onPress(String content,String id)
    {
        Intent i = new Intent();
        i.putExtra("data", content);
        i.putExtra("t_id", id);
        // The caller reads the template text under "data" and its id under "t_id".
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the shared reference only when it points at this instance, so a different stored
        // instance is kept.
        if (cyFragment == this)
        {
            cyFragment = null;
        }
    }
}
