/*
 * Three-tab panel (me, gift, service). The launching Intent and taps on the tab bar choose the
 * tab. setTabSelection resets every tab's icon and colour, hides each fragment created so far,
 * then adds the chosen fragment on first use or shows the existing one, all in one transaction.
 * Fragments are created lazily and kept in fields, so switching tabs reuses them instead of
 * recreating them. Tapping the transparent area closes the panel with an exit animation.
 */
package com.jalremex.gamesdk.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.config.KR;
import com.jalremex.gamesdk.fragment.GiftFragment;
import com.jalremex.gamesdk.fragment.MeFragment;
import com.jalremex.gamesdk.fragment.ServiceFragment;
import com.jalremex.gamesdk.util.ResourceUtil;

public class UserFragmentActivity extends BaseActivity {

    private View meLayout;
    private View giftLayout;
    private View serviceLayout;
    private TextView meText;
    private TextView giftText;
    private TextView serviceText;
    private ImageView meImage;
    private ImageView giftImage;
    private ImageView serviceImage;
    private View blank;
    private FragmentManager fragmentManager;
    private Context mContext;
    private MeFragment meFragment;
    private GiftFragment giftFragment;
    private ServiceFragment serviceFragment;

    @Override
    protected void initView() {
        // Must come before setContentView; the platform throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView("activity_more");

        meLayout = getView("me_layout");
        giftLayout = getView("gift_layout");
        serviceLayout = getView("service_layout");
        blank = getView("ll_alpha");
        // Alpha runs from 0 to 255, so 0 makes the outside area's background fully transparent
        // while it still receives taps.
        blank.getBackground().setAlpha(0);
        meImage = (ImageView) getView("me_image");
        giftImage = (ImageView) getView("gift_image");
        serviceImage = (ImageView) getView("service_image");
        meText = (TextView) getView("me_text");
        giftText = (TextView) getView("gift_text");
        serviceText = (TextView) getView("service_text");

    }

    @Override
    protected void initListener() {
        setOnClick(getView("me_layout"));
        setOnClick(getView("gift_layout"));
        setOnClick(getView("service_layout"));
        setOnClick(getView("ll_alpha"));
    }

    @Override
    protected void initData() {
        mContext = this;
        // 获取FragmentManager的实例
        fragmentManager = getFragmentManager();
        //从启动的Intent中获取要显示的选项卡索引
        Intent intent = getIntent();
        // The tab index arrives as the string extra "data". A missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String index = intent.getStringExtra("data");
        //将点击的选项卡引入高亮
        setTabSelection(Integer.parseInt(index));
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("me_layout")) {
            // 当点击了我的tab时，选中第1个tab
            setTabSelection(0);
        } else if (id == getViewId("gift_layout")) {
            // 当点击了礼包tab时，选中第2个tab
            setTabSelection(1);
        } else if (id == getViewId("service_layout")) {
            // 当点击了客服tab时，选中第3个tab
            setTabSelection(2);
        } else if (id == getViewId("ll_alpha")) {
            finish();
            // Runs right after finish to play fragment_out as the exit animation; 0 means no enter
            // animation.
            overridePendingTransition(ResourceUtil.getAnimId(this, KR.anim.fragment_out), 0);
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示我的，1表示礼包，2表示客服。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // An index outside 0 to 2 matches no case. All fragments then stay hidden and no tab is
        // highlighted, yet the transaction still commits.
        switch (index) {
            case 0:
                // 当点击了我的tab时，改变控件的图片和文字颜色
                meImage.setImageResource(ResourceUtil.getDrawableId(mContext, "iv_gg_me_2"));
                meText.setTextColor(Color.WHITE);
                if (meFragment == null) {
                    // 如果meFragment为空，则创建一个并添加到界面上
                    meFragment = new MeFragment();
                    // Added once into the container with id "content"; later selections only show
                    // it, so its state survives tab switches.
                    transaction.add(getViewId("content"), meFragment);
                } else {
                    // 如果meFragment不为空，则直接将它显示出来
                    transaction.show(meFragment);
                }
                break;
            case 1:
                // 当点击了欧气礼包tab时，改变控件的图片和文字颜色
                giftImage.setImageResource(ResourceUtil.getDrawableId(mContext, "iv_gg_gift_2"));
                giftText.setTextColor(Color.WHITE);
                if (giftFragment == null) {
                    // 如果giftFragment为空，则创建一个并添加到界面上
                    giftFragment = new GiftFragment();
                    transaction.add(getViewId("content"), giftFragment);
                } else {
                    // 如果giftFragment不为空，则直接将它显示出来
                    transaction.show(giftFragment);
                }
                break;
            case 2:
                // 当点击了客服tab时，改变控件的图片和文字颜色
                serviceImage.setImageResource(ResourceUtil.getDrawableId(mContext, "gg_tt_service_2"));
                serviceText.setTextColor(Color.WHITE);
                if (serviceFragment == null) {
                    // 如果serviceFragment为空，则创建一个并添加到界面上
                    serviceFragment = new ServiceFragment();
                    transaction.add(getViewId("content"), serviceFragment);
                } else {
                    // 如果serviceFragment不为空，则直接将它显示出来
                    transaction.show(serviceFragment);
                }
                break;
        }
        // commit schedules the hide, add and show steps to run together, so only one fragment is
        // visible afterward.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        meImage.setImageResource(ResourceUtil.getDrawableId(mContext, "iv_gg_me_1"));
        // Grey is the unselected label colour; setTabSelection then sets the chosen tab's label to
        // white.
        meText.setTextColor(Color.parseColor("#82858b"));
        giftImage.setImageResource(ResourceUtil.getDrawableId(mContext, "iv_gg_gift_1"));
        giftText.setTextColor(Color.parseColor("#82858b"));
        serviceImage.setImageResource(ResourceUtil.getDrawableId(mContext, "gg_tt_service_1"));
        serviceText.setTextColor(Color.parseColor("#82858b"));
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments never opened are still null and are skipped.
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (giftFragment != null) {
            transaction.hide(giftFragment);
        }
        if (serviceFragment != null) {
            transaction.hide(serviceFragment);
        }
    }
}
