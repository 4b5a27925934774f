/*
 * Checks for a newer app build and starts its download. checkUpdate deletes any previous version
 * file, shows a small checking dialog unless called from the main screen, and downloads a JSON
 * version description to that file. On success, isNeedUpdate parses it, compares versionCode with
 * the installed package and records the result on CustomApplication. A newer version opens a
 * dialog whose download button sets the application's download flag, then starts and binds
 * UpdateAppService through conn, which passes the parsed Version to the service's binder. The
 * context passed in is cast to MainActivity or AboutShareActicity, chosen by isFromMain, when the
 * dialogs are sized.
 */
package com.calnevan.share.commondb;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.model.Version;
import com.calnevan.share.service.UpdateAppService;
import com.calnevan.share.ui.AboutShareActicity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.utils.FileUtils;
import com.calnevan.share.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 更新app帮助
 */
public class UpdateAppHelper {

    /**
     * Static, so each new helper replaces the context seen by every instance; it must be an
     * Activity of the type that isFromMain selects, or the dialog casts fail.
     */
    private static Context mContext;

    /**
     * Set only when the checking dialog was shown; closeCheckUpdateDlg tolerates null.
     */
    private AlertDialog mCheckDialog;

    //版本信息文件
    private static File mVersionFile;
    /**
     * Flipped by conn's callbacks: true once the service binder has arrived, false after a
     * disconnect.
     */
    private boolean isBinded;
    private CustomApplication app;
    /**
     * Filled by isNeedUpdate before the update dialog appears, and read by conn when the service
     * connects.
     */
    private Version version;
    private boolean isFromMain;
    boolean needUpdate;
    private UpdateAppService.DownLoadBind bind;
    /**
     * On connect, the binder is cast to UpdateAppService.DownLoadBind and the download of version
     * starts at once; the cast holds only if the service returns that binder type.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("服务启动失败");
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            bind = (UpdateAppService.DownLoadBind) service;
            System.out.println("服务启动");
            isBinded = true;
            bind.start(version);

        }
    };
    /**
     * 是否显示提示
     */
    private boolean mShowTip;

    public ServiceConnection getConn() {
        return conn;
    }

    /**
     * Replacing conn before downLoadApk changes which connection gets bound, and the replacement
     * then receives the binder instead of the built-in handler.
     */
    public void setConn(ServiceConnection conn) {
        this.conn = conn;
    }

    /**
     * @param context      上下文
     * @param isFromMain 是否从主界面调用，true时不显示检查对话框，无新版本也不提示
     */
    public UpdateAppHelper(Context context, boolean isFromMain) {
        this.mContext = context;
        // Static as well; StorageUtils picks the external root, and the file sits under its
        // shareapk/ folder.
        mVersionFile = new File(StorageUtils.getExternalFileDir(mContext, "shareapk/"), "sharetxt.txt");
        app = CustomApplication.getInstance();
        this.isFromMain = isFromMain;
    }

    public UpdateAppService.DownLoadBind getBind() {
        return bind;
    }

    public void setBind(UpdateAppService.DownLoadBind bind) {
        this.bind = bind;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public void setBinded(boolean isBinded) {
        this.isBinded = isBinded;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {

        // Removes the previous description so the download starts from an empty target.
        if (mVersionFile.exists()) {
            mVersionFile.delete();
        }
        // From the main screen the check runs silently: no checking dialog and no failure notice.
        if (!isFromMain) {
            showCheckUpdateDlg();
        }
        //download file
        String urlFile = "http://i1.updates.example:9080/cache/files/version.txt";
        HttpUtils http = new HttpUtils();
        // Downloads into mVersionFile asynchronously, so these callbacks run after checkUpdate has
        // returned.
        http.download(urlFile, mVersionFile.getAbsolutePath(), true, false, new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                if (!isFromMain) {
                    closeCheckUpdateDlg();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Called without the isFromMain test because closeCheckUpdateDlg does nothing when
                // no dialog was shown.
                closeCheckUpdateDlg();
                //check update
                try {
                    // Any parse, package or IO failure is caught here and only printed, so a bad
                    // file shows neither a dialog nor a toast.
                    isNeedUpdate(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void closeCheckUpdateDlg() {
        if (mCheckDialog != null && mCheckDialog.isShowing()) {
            mCheckDialog.dismiss();
        }
    }

    /**
     * Bottom-anchored dialog; for AboutShareActicity it takes 10% of the display height and 80% of
     * its width, e.g. a 1080x1920 portrait display gives 864 wide by 192 high.
     */
    private void showCheckUpdateDlg() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.check_dialog, null);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.check_linear);
        mCheckDialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
       
        // The window attributes and content view are set after show(), and the inflated view
        // replaces the dialog's own content.
        mCheckDialog.show();
        WindowManager.LayoutParams params= mCheckDialog.getWindow().getAttributes();
        params.gravity= Gravity.BOTTOM;
        if(isFromMain) {
        	
        	params.height=(int)(((MainActivity)mContext).getWindowManager().getDefaultDisplay().getHeight()*0.4);
        	params.width=(int)(((MainActivity)mContext).getWindowManager().getDefaultDisplay().getWidth()*0.7);
        }else{
        	params.height=(int)(((AboutShareActicity)mContext).getWindowManager().getDefaultDisplay().getHeight()*0.10);
        	params.width=(int)(((AboutShareActicity)mContext).getWindowManager().getDefaultDisplay().getWidth()*0.8);
        }
        System.out.println(params.height);
        System.out.println(params.width);
        mCheckDialog.getWindow().setAttributes(params);
        mCheckDialog.getWindow().setContentView(view);
    }

    private void isNeedUpdate(File versionFile) throws PackageManager.NameNotFoundException, JSONException, IOException, org.json.JSONException {
        // A missing or empty file ends the check with no dialog and no toast.
        if (versionFile.exists()) {
            String value = FileUtils.read(versionFile.getAbsolutePath());
            if (!TextUtils.isEmpty(value)) {
                //获取当前版本号
                boolean needUpdate;
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 1);
                System.out.println(value.toString());
                // The JSON must hold versionCode, versionName, md5, content and fileSize; a
                // missing key makes the get call throw, which is caught in the download callback.
                JSONObject json = new JSONObject(value);
                version = new Version();
                version.setVersionCode(json.getInt("versionCode"));
                version.setVersionName(json.getString("versionName"));
                version.setMd5(json.getString("md5"));
                version.setContent(json.getString("content"));
                version.setFileSize(json.getInt("fileSize"));
                // Only a strictly greater server versionCode counts as new: server 12 against
                // installed 11 opens the update dialog, while 11 against 11 does not.
                if (version.getVersionCode() > info.versionCode) {
                    needUpdate = true;
                    CustomApplication.getInstance().setHasNewVersion(true);
                } else {
                    needUpdate = false;
                    System.out.println(needUpdate);
                    CustomApplication.getInstance().setHasNewVersion(false);
                }


                if (needUpdate) {

                    showIsUpdateDlg(version.getVersionCode(), version.getVersionName(), FileUtils.formatFileSize(version.getFileSize()), version.getMd5(), version.getContent());
                } else {

                    if (!isFromMain) {
                        Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 显示更新窗口
     */
    private void showIsUpdateDlg(int version, String versionName, String fileSize, String mdString, String contents) throws JSONException {

        String content="";
        // Splits the release notes on the two characters slash and n, not on a newline, and ends
        // each piece with CRLF; e.g. "Fix A/nFix B" becomes "Fix A\r\nFix B\r\n".
        for (String c : contents.split("/n")) {
             content+=c;
             content+="\r\n";
        }


        Log.e("ddd", content);

        final View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_check_update, null);
        TextView name = (TextView) view.findViewById(R.id.content);
        TextView title = (TextView) view.findViewById(R.id.title);
        Button cancle= (Button) view.findViewById(R.id.cancle);
        Button downLoadOrUpdate= (Button) view.findViewById(R.id.download);

        title.setText("发现有新版本"+versionName);
        // Centered and 70% of the display width, e.g. 756 pixels on a 1080-wide screen.
        final AlertDialog builder = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        builder.show();
        WindowManager.LayoutParams params= builder.getWindow().getAttributes();
        params.gravity= Gravity.CENTER;
        if(isFromMain) {
        	params.width=(int)(((MainActivity)mContext).getWindowManager().getDefaultDisplay().getWidth()*0.7);
        }else{
        	params.width=(int)(((AboutShareActicity)mContext).getWindowManager().getDefaultDisplay().getWidth()*0.7);
        }
        builder.getWindow().setAttributes(params);
        name.setText(content);
        downLoadOrUpdate.setText("下载最新");
        builder.getWindow().setContentView(view);
        //开始下载
        downLoadOrUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag must be set before downLoadApk, which starts the service only when
                // app.isDownLoad() is true.
                builder.dismiss();
                app.setDownLoad(true);
                downLoadApk();
            }
        });
        //取消更新
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    private void downLoadApk() {
        // Without mounted external storage the download is refused with a toast, and no service is
        // started.
        if (FileUtils.isExternalStorageMounted() == false) {
            Toast.makeText(mContext, "没有sd卡", Toast.LENGTH_LONG).show();
            return;
        }
        if (app.isDownLoad() == true) {
            // The application context keeps the service and its binding from being tied to the
            // activity; startService keeps the service running apart from the binding, and
            // bindService delivers the binder to conn.
            Intent it = new Intent(mContext.getApplicationContext(), UpdateAppService.class);
            mContext.getApplicationContext().startService(it);//启动服务
            boolean bf = mContext.getApplicationContext().bindService(it, conn, Context.BIND_AUTO_CREATE);//绑定服务，默认绑定之后自动创建服务
            System.out.println("绑定服务" + bf);
        }
        return;
    }

    /**
     * Callback type that receives an md5 string.
     */
    public interface OnMd5changeListener {

        public void OnMd5change(String md5);
    }
}
