package com.prilerel.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.prilerel.constants.AppConfig;

/**
 * Plain progress dialog shown while the game page loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The style and the layout must both exist by these names in the host app's resources.
        super(context, AppConfig.resourceId(context, "kl_MyDialog", "style"));
        setContentView(AppConfig.resourceId(context, "kl_loading_dialog", "layout"));
    }
}
