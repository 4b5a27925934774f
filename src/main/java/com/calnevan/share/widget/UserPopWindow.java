/*
 * Popup window that inflates the user menu layout and exposes its home and special-focus TextViews
 * so the caller can attach handlers. It is focusable, touchable and outside-touchable, with width
 * and height given by the caller.
 */
package com.calnevan.share.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevan.share.R;

public class UserPopWindow extends PopupWindow
{

    private View mainView;

    public UserPopWindow(Activity activity, int width, int height)
    {
        super(activity);
        // activity must be stored before initView inflates with it, and initView must run before
        // setContentView because it creates mainView.
        this.activity = activity;
        initView();
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        //设置false的时候，点击 back 键虽然可以消失窗口(setFocusable为true 时消失)，但 touch返回的状态标识为fales，所以点击到 back 键上不触发事件
        this.setTouchable(true);
        this.setContentView(mainView);
    }

    private void initView()
    {
        mainView = LayoutInflater.from(activity).inflate(R.layout.fragment_home_user_popupwindow, null);
        homeView = (TextView) mainView.findViewById(R.id.home);
        specialFocusView = (TextView) mainView.findViewById(R.id.special_focus);
    }

    private TextView friendView;

    public TextView homeView;  //个人主页

    public TextView specialFocusView; //我的娱乐
    private Activity activity;

}
