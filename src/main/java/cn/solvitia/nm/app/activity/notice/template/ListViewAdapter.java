/*
 * Adapter shared by the recommended and the common template lists; the flag passed in records
 * which list it serves. Each row shows the template content as text and as HTML, and its three
 * clickable views carry the row's TemplateBean as their tag. The favourite button sends an
 * XXT_AddFav_Request with this adapter as its callback, so that request's start, stop, success and
 * failure arrive here and are reported through the owning fragment's dialog and alerts. The
 * content text and the use button instead forward the template to the ButtonPressonListener.
 */
package cn.solvitia.nm.app.activity.notice.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.TemplateBean;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;

import java.util.List;

public class ListViewAdapter extends BaseAdapter implements View.OnClickListener, ResultInterface
{
    /**
     * Call id of the add-favourite request, matched in the result callbacks below.
     */
    public final int addFav = 1;
    private LayoutInflater inflater;
    private Context ctx;
    private List<TemplateBean> t_list;// 数据源

    /**
     * Owning fragment, used only to show alerts and the loading dialog for favourite requests.
     */
    private BaseFragment fragment;

    /**
     * Replaces the backing list reference and redraws; a null list shows zero rows.
     */
    public void setT_list(List<TemplateBean> t_list)
    {
        this.t_list = t_list;
        this.notifyDataSetChanged();
    }

    // 回调接口
    public ButtonPressonListener listener;

    public ListViewAdapter(Context ctx, BaseFragment fragment, ButtonPressonListener listener, List<TemplateBean> t_list, int flag)
    {
        this.t_list = t_list;
        this.ctx = ctx;
        this.flag = flag;
        this.inflater = LayoutInflater.from(ctx);
        this.fragment = fragment;

        this.listener = listener;
    }

    private int flag;// 标记从哪个Fragment中load的 list，1 表示推荐，2 表示常用

    @Override
    public int getCount()
    {
        return null == t_list ? 0 : t_list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return t_list == null ? null : t_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // getView is only called for positions below getCount(), so t_list is not null here.
        TemplateBean item = t_list.get(position);

        ChildViewHolder childViewHolder;

        // A new row view gets a fresh holder; a recycled view reuses the holder kept in its tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_list_template, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_content = (TextView) convertView.findViewById(R.id.content);
            childViewHolder.wv_content = (WebView) convertView.findViewById(R.id.web_content);
            childViewHolder.bt_sc = (Button) convertView.findViewById(R.id.bt_sc);
            childViewHolder.bt_sy = (Button) convertView.findViewById(R.id.bt_sy);
            convertView.setTag(childViewHolder);
        }
        else
        {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.tv_content.setText(item.content);
        initWebView(childViewHolder.wv_content, item.content);
        // Tags and listeners are rebound on every call because a recycled row may have shown a
        // different template.
        childViewHolder.bt_sc.setTag(item);
        childViewHolder.bt_sy.setTag(item);
        childViewHolder.tv_content.setTag(item);
        childViewHolder.bt_sc.setOnClickListener(this);
        childViewHolder.bt_sy.setOnClickListener(this);
        childViewHolder.tv_content.setOnClickListener(this);
        return convertView;
    }

    /**
     * 初始化 WebView
     */
    public void initWebView(WebView wview, String text)
    {
        WebSettings settings = wview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wview.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        // 禁止页面跳转
        wview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Consumes every link navigation so that a tapped link does not load a page inside
                // the row.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_sc:
            {
                onSc(v);
            }
                break;
            case R.id.content:
            case R.id.bt_sy:
            {
                onSy(v);
            }
                break;
        }
    }

    public void onSc(View v)
    {
        // The tag holds the template of the row whose button was tapped, set in getView.
        TemplateBean it = (TemplateBean) v.getTag();
        String Web_id = UserMethod.getLoginUser(ctx).Web_id;
        // The flag tells the request which list the template came from, 1 for recommended or 2 for
        // common.
        XXT_AddFav_Request req = new XXT_AddFav_Request(ctx, addFav, it.mt_msg_id, 1, flag, 2, Web_id);
        // Routes this request's callbacks to the adapter instead of the fragment.
        req.setIcallback(this);
        req.sendRequest("get", false);
    }

    public void onSy(View v)
    {
        // With no listener, taps on the content or the use button are ignored.
        if (null == listener)
        {
            return;
        }
        TemplateBean t = (TemplateBean) v.getTag();
        listener.onPress(t.content, t.mt_msg_id);
    }

    /**
     * 收藏请求成功
     */
    @Override
    public void onSuccessResult(HttpResultBase result)
    {
        if (result.getCallid() == addFav)
        {
            XXT_AddFav_Result re = (XXT_AddFav_Result) result;
            // Shows the server's resultMsg as is, without checking _rc.
            fragment.alertText(re.data.resultMsg);
        }
    }

    @Override
    public void onFailResult(HttpResultBase result)
    {
        HttpFailResult fail = (HttpFailResult) result;
        if (result.getCallid() == addFav)
        {
            fragment.alertText("添加失败" + fail.getError());
        }
    }

    @Override
    public void onStartResult(int callid, Object tag)
    {
        if (callid == addFav)
        {
            fragment.showLoadDialog("收藏中");
        }
    }

    @Override
    public void onStopResult(int callid, Object tag)
    {
        // Closes the dialog for any call id, while onStartResult opens it only for addFav.
        fragment.DismissLoadDialog();
    }

    public class ChildViewHolder
    {
        Button bt_sc;// 收藏
        Button bt_sy;// 使用
        TextView tv_content;// 内容
        WebView wv_content;
    }
}
