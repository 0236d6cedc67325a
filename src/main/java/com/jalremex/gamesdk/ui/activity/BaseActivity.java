/*
 * Base for SDK activities that fixes a setup order and looks up resources by name. onCreate reads
 * the shared gameParams and then runs initView, initListener and initData in that order. So
 * subclasses set their layout in initView and can use gameParams in all three steps. Views passed
 * to setOnClick send their clicks to processClick.
 */
package com.jalremex.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.util.ResourceUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public GameParams gameParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before init so every init step can already use it.
        gameParams = JalreMexSDK.getInstance().gameParams;

        //只要子类的oncreate方法统一调用我这里的initData方法
        //利用父类统一管理
        init();

    }


    @Override
    public void onClick(View view) {
        processClick(view);
    }

    private void init() {
        initView();
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View view);

    /**
     * Call this in initView before getView, because getView searches the content view it sets.
     */
    public void setContentView(String layoutId) {
        int id = ResourceUtil.getLayoutId(this, layoutId);
        super.setContentView(id);
    }

    public View getView(String id) {
        return super.findViewById(ResourceUtil.getId(this, id));
    }

    public int getViewId(String id) {
        return ResourceUtil.getId(this, id);
    }

    /**
     * Registers this activity as the listener, so the click reaches the subclass's processClick.
     */
    public <E extends View> void setOnClick(E myView) {
        myView.setOnClickListener(this);
    }
}
