/*
 * Gives fragments helpers that look up layout and view ids by resource name at runtime through
 * ResourceUtil.
 */
package com.jalremex.gamesdk.fragment;

import android.app.Fragment;
import android.view.View;

import com.jalremex.gamesdk.util.ResourceUtil;

/**
 * 类 名 称：fragment基类  需要工具类
 */

public class BaseFragment  extends Fragment{

    /**
     * This only turns the layout name into its id and sets nothing, so callers pass the result to
     * an inflater.
     */
    public int setContentView(String layoutId) {
        return ResourceUtil.getLayoutId(getActivity(), layoutId);
    }
    /**
     * This searches the host activity's whole view tree, so it finds views only once the
     * fragment's layout is attached, for example in onActivityCreated.
     */
    public View getView(String id) {
        return getActivity().findViewById(ResourceUtil.getId(getActivity(), id));
    }
    public int getViewId(String id) {
        return ResourceUtil.getId(getActivity(), id);
    }
}
