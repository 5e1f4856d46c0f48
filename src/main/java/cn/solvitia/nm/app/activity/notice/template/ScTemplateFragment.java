/*
 * Shows the user's favourited templates and returns a chosen one to the host activity. Unlike the
 * other two lists it keeps no shared cache: the list is an instance field, and every
 * onActivityCreated sends a fresh GETTEMPLATE request. onSuccessResult checks the response status,
 * initTemplate copies rs_list into a new list and gives it to the FavListViewAdp, and onPress sets
 * the activity result and finishes the activity.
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
import cn.solvitia.nm.app.bean.TemplateFavBean;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏模板 Fragment
 */

public class ScTemplateFragment extends BaseFragment implements ButtonPressonListener
{

    public final int GETTEMPLATE = 1;

    /**
     * Null until the first successful response, so the adapter shows zero rows until then.
     */
    public List<TemplateFavBean> list;

    /**
     * Single instance handed out by newInstance and cleared in onDestroy.
     */
    private static ScTemplateFragment scFragment;

    public ListView lv_tp;
    public FavListViewAdp adp;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Android calls onCreateView before this, so adp exists by the time a response reaches
        // initTemplate.
        String Web_id = UserMethod.getLoginUser(getActivity()).Web_id;
        XXT_Fav_Template_Request request = new XXT_Fav_Template_Request(getActivity(), GETTEMPLATE, Web_id);
        SendRequets(request, "post", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (scFragment == this)
        {
            // Clears the shared reference only when it points at this instance.
            scFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_tj_template, null);
        lv_tp = (ListView) v.findViewById(R.id.t_list);
        // The adapter keeps this reference; later lists reach it only through setT_list in
        // initTemplate.
        adp = new FavListViewAdp(getActivity(),this, list);
        lv_tp.setAdapter(adp);
        return v;
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccessResult(HttpResultBase result)
    {
        if (result.getCallid() == GETTEMPLATE)
        {
            XXT_Fav_Template_Result re = (XXT_Fav_Template_Result) result;
            // Example: _rc "success" with a message lacking the expected marker text shows that
            // message and leaves the current list unchanged.
            boolean jg = re.data._rc.equals("success") && re.data.resultMsg.contains("成功");
            if (!jg)
            {
                alertText(re.data.resultMsg);
                return;
            }
            else
            {
                initTemplate(re);
            }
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
            showLoadDialog("模板加载中");
        }
    }

    /**
     * 请求停止
     */
    @Override
    public void onStopResult(int callid, Object tag)
    {
        DismissLoadDialog();
    }

    /**
     * 初始化 模板
     */
    public void initTemplate(XXT_Fav_Template_Result result)
    {
        if (null != list)
        {
            // Empties the previous list before replacing it, because the adapter still refers to
            // it until setT_list.
            list.removeAll(list);
            list = null;
        }
        list = new ArrayList<TemplateFavBean>();

        TemplateFavBean bean ;
        for (int i=0,size=result.data.rs_list.size();i<size;i++)
        {
            bean = result.data.rs_list.get(i);
            // Stores each bean's clone() rather than the response's own objects.
            list.add(bean.clone());
        }

        adp.setT_list(list);
    }

    /**
     * 获取收藏模板实例
     */
    public static ScTemplateFragment newInstance()
    {
        if (scFragment == null)
        {
            scFragment = new ScTemplateFragment();
        }
        return scFragment;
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
        // The caller reads the content under "data" and the msgid under "t_id".
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }
}
