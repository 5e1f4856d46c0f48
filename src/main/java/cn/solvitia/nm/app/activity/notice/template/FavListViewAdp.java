/*
 * Lists favourited templates, rendering each entry's content both as plain text and as HTML in a
 * WebView. Each row's TemplateFavBean is stored as the tag of its clickable views, so onClick can
 * recover that row's template and pass its content and msgid to the ButtonPressonListener. The
 * favourite button is hidden, which leaves the content text and the use button as the only
 * clickable parts of a row. setT_list swaps the backing list and redraws.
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
import cn.solvitia.nm.app.bean.TemplateFavBean;

import java.util.List;

/**
 * 收藏模板listview Adp
 */

public class FavListViewAdp extends BaseAdapter implements View.OnClickListener
{
    private LayoutInflater inflater;
    private Context ctx;
    public List<TemplateFavBean> t_list;

    /**
     * Replaces the backing list reference and asks the list view to redraw; a null list shows zero
     * rows.
     */
    public void setT_list(List<TemplateFavBean> t_list)
    {
        this.t_list = t_list;
        this.notifyDataSetChanged();
    }

    public ButtonPressonListener listener;

    public FavListViewAdp(Context ctx, ButtonPressonListener listener, List<TemplateFavBean> t_list)
    {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.t_list = t_list;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return null == t_list ? 0 : t_list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null when there is no list; otherwise position must lie within 0 to getCount() -
        // 1.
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
        TemplateFavBean item = t_list.get(position);

        ChildViewHolder childViewHolder;

        // A new row view gets a fresh holder; a recycled view reuses the holder kept in its tag,
        // which avoids repeating findViewById.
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
        childViewHolder.bt_sc.setVisibility(View.GONE);
        // Tags and listeners are set on every bind because a recycled view may have shown a
        // different item before.
        childViewHolder.tv_content.setTag(item);
        childViewHolder.bt_sy.setTag(item);
        childViewHolder.tv_content.setOnClickListener(this);
        childViewHolder.bt_sy.setOnClickListener(this);
        return convertView;
    }

    /**
     * 初始化 WebView
     */
    public void initWebView(WebView wview, String text)
    {
        WebSettings settings = wview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Loads the content as inline HTML with no base URL.
        wview.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        // 禁止页面跳转
        wview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true consumes every link navigation, so tapping a link in the content
                // leaves the row as it is.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.content:
            // Tapping the text and tapping the use button have the same effect.
            case R.id.bt_sy:
            {
                onSy(v);
            }
                break;
        }
    }

    public void onSy(View v)
    {
        // With no listener, taps are ignored.
        if (null == listener)
        {
            return;
        }
        TemplateFavBean bean = (TemplateFavBean) v.getTag();
        listener.onPress(bean.content, bean.msgid);
    }

    public class ChildViewHolder
    {
        Button bt_sc;// 收藏
        Button bt_sy;// 使用
        TextView tv_content;// 内容
        WebView wv_content;
    }
}
