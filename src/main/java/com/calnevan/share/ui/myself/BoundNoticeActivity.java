/*
 * Shows a binding tip for a phone number or another account type and, when the button is pressed,
 * posts the bind request and closes itself after the reply. The intent extras read in initView
 * (type, value and, for type 1, code) are kept in fields and sent unchanged by the listener set in
 * initListener. initView must run first.
 */
package com.calnevan.share.ui.myself;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;

import org.xutils.http.HttpMethod;

/**
 * 账号绑定提示
 */
public class BoundNoticeActivity extends BaseActivity{

    /**
     * Selects both the tip text and the bind kind sent to the server. It stays 0 when absent,
     * which matches no case and leaves the tip empty.
     */
    private int type = 0;
    private String value;
    private String sCode;
    private TextView tv_describ;
    private Button btn_submit;
    private ProgressDialog MyDialog;
    @Override
    public View initView() {
        Intent intent = getIntent();
        if (intent != null)
        {
            value = intent.getStringExtra("value");
            type = intent.getIntExtra("type",0);
            // The code extra is read only for type 1; for other types sCode stays null and is
            // passed that way.
            if (type == 1)
                sCode = intent.getStringExtra("code");
        }
        View view = View.inflate(this, R.layout.fragment_myself_setting_account_bound_notice, null);

        tv_pager_name.setText("提示");
        tv_describ = (TextView) view.findViewById(R.id.tv_describ);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        String sTips = "";
        switch (type)
        {
            case 1:
                // Each case formats the shared bind_tips pattern with one name string; for
                // example, type 101 uses bind_data_wx.
                sTips = String.format(getResources().getString(R.string.bind_tips),getResources().getString(R.string.bind_data_phone));
                break;
            case 100:
                sTips = String.format(getResources().getString(R.string.bind_tips),getResources().getString(R.string.bind_data_qq));
                break;
            case 101:
                sTips = String.format(getResources().getString(R.string.bind_tips),getResources().getString(R.string.bind_data_wx));
                break;
            case 102:
                sTips = String.format(getResources().getString(R.string.bind_tips),getResources().getString(R.string.bind_data_wb));
                break;
        }
        Log.e("sTips", "str:" + sTips);
        tv_describ.setText(sTips);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues sValue = new ContentValues();
                // Op 22 is sent both inside the JSON data and as its own field; the reply handler
                // checks for the same op.
                sValue.put("data", JsonHelper.getBindInfo(22,CustomApplication.getInstance().sSid,type,value,sCode));
                sValue.put("op",Integer.valueOf(22));
                HttpRequest("http://api.example:10001/account.bind", HttpMethod.POST, sValue, null);
            }
        });
    }

    public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues)
    {
        // The dialog is modal and can't be cancelled, so the user waits for the reply.
        MyDialog = ProgressDialog.show(this, null, getResources().getString(R.string.login_wait), true, false);
        Xutils3.HttpNetRequest(sUrl,method,sPostValues,sGetValues,new IOxUtilsResult(){
            @Override
            public void HttpCallBack(int Code, String msg) {
                if (MyDialog.isShowing())
                    MyDialog.dismiss();
                if(Code == 0) {
                    Log.e("onSuccess", "str:" + msg);
                    ResultInfo ret = JsonHelper.getResponseInfo(msg);
                    switch (ret.getOption())
                    {
                        case 22:
                            // Status 0 means the bind succeeded; otherwise the server's message is
                            // appended to the failure toast.
                            if (ret.getStatus() == 0) {
                                Toast.makeText(BoundNoticeActivity.this, "绑定成功！", Toast.LENGTH_LONG).show();
                            }
                            else
                                Toast.makeText(BoundNoticeActivity.this,"绑定失败!"+ret.getMsg(),Toast.LENGTH_LONG).show();
                                break;
                        default:
                            break;
                    }
                }
                else
                    Toast.makeText(BoundNoticeActivity.this,getResources().getString(R.string.net_work_exception)+msg,Toast.LENGTH_LONG).show();
                // Runs after every reply, including failures and network errors, so the screen
                // closes after one attempt.
                BoundNoticeActivity.this.finish();
            }
        });

    }


}
