/*
 * Builds a dropdown list of remembered accounts from the "accountInfo" preference, which holds a
 * Base64-encoded JSON array of account objects. initData runs once from the base constructor; it
 * decodes the array and inflates one 48dp row per entry, showing that entry's "username". Tapping
 * a row closes the popup and hands that entry's JSONObject to the item listener. Tapping a row's
 * close icon asks for confirmation, then removes the entry, writes the re-encoded array back to
 * the same preference, and notifies the remove listener. Both listeners are optional and are read
 * at click time, so they can be set after construction.
 */
package com.jalremex.gamesdk.ui.popup;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountListPopup extends BasePopupWindow {

    /**
     * Root content view; rows go into the vertical LinearLayout it wraps, so a long history can
     * scroll.
     */
    private ScrollView scroll;
    private LinearLayout ll;
    OnClickItemListener onClickItemListener;
    OnClickRemoveListener onClickRemoveListener;

    public AccountListPopup(Context context, int direction, int width) {
        super(context, direction, width);

    }

    @Override
    protected void initView() {
        // The scroll view is passed to PopupWindow's View overload of setContentView, not the base
        // class's String one, so mContentView stays unset and getView cannot be used in this
        // popup.
        scroll = new ScrollView(mContext);
        ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(ll);
        setContentView(scroll);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        // An absent or empty value skips the whole build and leaves the list empty.
        String info = SPUtils.getInstance().getString("accountInfo");
        SPUtils.getInstance().getString("phone");
        if (!TextUtils.isEmpty(info)) {
            try {
                // The array is final because the delete handlers of every row share and change
                // this one instance.
                final JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    View inflate = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "popup_gg_item_account_list"), null);
                    // Rows wrap their content horizontally and are fixed at 48dp tall, converted
                    // to pixels for the current screen density.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(48f));
                    inflate.setLayoutParams(lp);
                    TextView username = inflate.findViewById(ResourceUtil.getId(mContext, "tv_sial_username"));
                    ImageView closeIv = inflate.findViewById(ResourceUtil.getId(mContext, "iv_sial_close"));
                    username.setText(obj.optString("username"));
                    // The handler captures this row's obj, so each row reports its own account;
                    // dismissing first means the listener runs with the popup already closed.
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if(onClickItemListener != null){
                                onClickItemListener.onClickItem(obj);
                            }
                        }
                    });
                    // Copy of the loop index for the inner class; it matches the entry's position
                    // in the array as decoded.
                    final int finalI = i;
                    closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The negative button does nothing; only the positive button changes
                            // stored data.
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                            alertDialog.setTitle("删除历史账号？");
                            alertDialog.setMessage("是否真的要删除当前历史账号？");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                                // JSONArray.remove exists only from API 19, which the annotation
                                // marks for this handler.
                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing before editing the array keeps the remaining rows,
                                    // whose captured indices no longer line up after a removal,
                                    // from being tapped again.
                                    dismiss();
                                    // With several entries the chosen one is removed and the rest
                                    // re-encoded, e.g. deleting index 1 of [a,b,c] stores Base64
                                    // of [a,c]. Removing the last entry stores an empty string
                                    // instead, which initData treats as no history.
                                    if (array.length() > 1) {
                                        array.remove(finalI);
                                        SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(array.toString().getBytes()));
                                    } else {
                                        SPUtils.getInstance().put("accountInfo", "");
                                    }
                                    // The listener gets no argument; the caller learns of the
                                    // change only by reading the preference again.
                                    if(onClickRemoveListener!=null){
                                        onClickRemoveListener.onClickRemove();
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                    });

                    ll.addView(inflate);
                }
            } catch (Exception e) {
                // A malformed preference or a non-object entry is only logged, so the popup shows
                // whatever rows were built before the failure.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setOnClickRemoveListener(OnClickRemoveListener onClickRemoveListener) {
        this.onClickRemoveListener = onClickRemoveListener;
    }

    /**
     * Receives the decoded JSON object of the tapped row, with whatever fields were stored
     * alongside "username".
     */
    public interface OnClickItemListener {
        void onClickItem(JSONObject accountInfo);
    }
    public interface OnClickRemoveListener {
       void onClickRemove();
    }
}
