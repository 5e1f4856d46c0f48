/*
 * Hosts the template screens as swipeable pages under a tab indicator, inside a screen with a
 * custom title bar. onCreate binds the title bar views, attaches click listeners, sets the title,
 * wires a TemplateFragmentAdapter into the ViewPager and the indicator, and registers the activity
 * with UserMethod. The pages themselves end this activity with RESULT_OK and the chosen template;
 * the back area ends it with RESULT_CANCELED. onDestroy unregisters the activity and clears both
 * cached template lists, so the next opening of this screen fetches them again.
 */
package cn.solvitia.nm.app.activity.notice.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 模板滑动界面
 */

public class TemplateActivity extends SherlockFragmentActivity implements View.OnClickListener
{
    public RelativeLayout ly_back;
    // 返回按钮
    public ImageButton bt_logo,bt_back;
    // 功能按钮
    public ImageButton bt_right;
    // 标题
    public TextView tv_title;
    public int frameid;

    private FragmentPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_template);
        // Must run first: setListener and initDatas use the views it looks up.
        bindController();
        setListener();
        initDatas();
        initView();
        UserMethod.addActivity(this);
    }

    /**
     * 绑定控件
     */
    public void bindController()
    {
        ly_back = (RelativeLayout)findViewById(R.id.back_area);
        bt_logo = (ImageButton)findViewById(R.id.btn_logo);
        bt_back = (ImageButton)findViewById(R.id.btn_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        bt_right = (ImageButton)findViewById(R.id.btn_right);
    }

    /**
     * 设置监听
     */
    public void setListener()
    {
        ly_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    /**
     * 初始化 数据
     */
    public void initDatas()
    {
        tv_title.setText("短信模板");
    }

    private View mainActionBarView;

    private void initActionBar()
    {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mainActionBarView = LayoutInflater.from(this).inflate(R.layout.main_action_bar, null);
        getSupportActionBar().setCustomView(mainActionBarView);
    }

    /**
     * 初始化 UI
     */
    private void initView()
    {
        adapter = new TemplateFragmentAdapter(
                getSupportFragmentManager(), this);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The pager needs its adapter before setViewPager, since the indicator builds its tabs
        // from that adapter.
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 返回按钮
            case R.id.btn_back:
            case R.id.back_area:
            case R.id.btn_logo:
                // Every back-style id ends the screen as cancelled.
                onBack();
                break;
            // 右侧功能按钮
            case R.id.btn_right:
                onRight();
                break;
        }
    }
    // 返回按钮点击事件
    public void onBack()
    {
        // Tells the caller that no template was chosen.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    // 右侧功能按钮处理事件
    public void onRight(){}

    @Override
    protected void onDestroy()
    {
        UserMethod.delActivity(this);
        // Clearing both shared caches here makes the recommended and common fragments request
        // fresh lists the next time this screen opens.
        if (null != UserMethod.TjTemplateList)
        {
            UserMethod.TjTemplateList.removeAll(UserMethod.TjTemplateList);
            UserMethod.TjTemplateList = null;
        }
        if (null != UserMethod.PhTemplateList)
        {
            UserMethod.PhTemplateList.removeAll(UserMethod.PhTemplateList);
            UserMethod.PhTemplateList = null;
        }
        super.onDestroy();
    }
}
