/*
 * Base class for the SDK's popups. It configures a focusable popup that closes on outside touches,
 * then calls the subclass hooks initView, initListener and initData in that order from inside its
 * constructor. Clicks on views registered through setOnClick come back to the popup itself and are
 * forwarded to processClick. Because the hooks run during the super constructor, subclass field
 * initializers have not run yet and would overwrite anything the hooks assign.
 */
package com.jalremex.gamesdk.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalremex.gamesdk.util.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;
    protected View mContentView;
    protected int mDirection;
    protected int width;

    /**
     * Leaves width at 0, which init turns into WRAP_CONTENT.
     */
    public BasePopupWindow(Context context, int direction) {
        super(context);
        mDirection = direction;
        mContext = context;
        init();
    }

    public BasePopupWindow(Context context, int direction, int width) {
        super(context);
        mDirection = direction;
        mContext = context;
        this.width = width;
        init();
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        // A ColorDrawable created with no color is transparent, so the window gets a background
        // without showing one.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        // Any nonzero width is passed on as a pixel size or a LayoutParams constant.
        setWidth(width == 0 ? LayoutParams.WRAP_CONTENT : width);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Order matters: listeners look up views that initView inflated, and data setup may rely
        // on both.
        initView();
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();


    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * Only this overload sets mContentView; a view set through PopupWindow's View overload leaves
     * it null.
     */
    public void setContentView(String layoutResId) {
        mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutResId), null);

        super.setContentView(mContentView);

    }

    /**
     * Needs setContentView(String) to have run first, since it searches only mContentView.
     */
    public View getView(String resId) {
        return mContentView.findViewById(ResourceUtil.getId(mContext, resId));
    }

    public int getViewId(String resId) {
        return ResourceUtil.getId(mContext, resId);
    }


    /**
     * Registers the popup as the view's click listener, so taps reach processClick.
     */
    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }
}
