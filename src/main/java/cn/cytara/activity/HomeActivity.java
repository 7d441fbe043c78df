/*
 * Hosts the app's four bottom tabs as fragments in one container, and starts background work on
 * launch. initDatas checks storage and phone-state permissions, starts the push SDK either at once
 * or after the permission result, and fires three API calls. setDatas shows the first tab and asks
 * a separate service endpoint for an upgrade notice. Each network response reaches onSuccess,
 * which tags it with a message code and posts it to handler, so UI and shared-state updates happen
 * in handleMessage. The upload-token reply starts uploading local log files, and onComplete
 * reports a matched file to the API and deletes it.
 */
package cn.cytara.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cytara.fragment.HomeFragment;
import cn.cytara.fragment.MyFragment;
import cn.cytara.fragment.StoreFragment;
import cn.cytara.fragment.StudyFragment;
import cn.cytara.getui.CytaraIntentService;
import cn.cytara.getui.CytaraPushService;
import cn.cytara.lib.api.ApiAskService;
import cn.cytara.lib.base.activity.BaseActivity;
import cn.cytara.lib.bean.CategoryChildListsBean;
import cn.cytara.lib.bean.CategoryHotsBean;
import cn.cytara.lib.bean.CommonBean;
import cn.cytara.lib.bean.QiniuUserTokenBean;
import cn.cytara.lib.bean.ServiceBean;
import cn.cytara.lib.dialog.DownProgressDialog;
import cn.cytara.lib.dialog.ServiceDialog;
import cn.cytara.lib.utils.BugUtils;
import cn.cytara.lib.utils.Contact;
import cn.cytara.lib.utils.QiniuUpload;

import com.igexin.sdk.PushManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.longtu.base.util.ManagerUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.word.ppt.activity.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeActivity extends BaseActivity {
    private LinearLayout llBottom;
    private PackageManager pkgManager;
    private boolean sdCardWritePermission;
    private boolean sdCardReadPermission;
    private boolean phoneStatePermission;
    private static final int REQUEST_PERMISSION = 0;
    private Button btnHome;
    private Button btnDesign;
    private Button btnBbs;
    private Button btnMy;
    /**
     * Bottom buttons in the same order as fragments, so one index picks both the button and its
     * fragment in setReplace.
     */
    private Button[] tabs;
    private HomeFragment homeFragment;
    private StoreFragment storeFragment;
    private StudyFragment studyFragment;
    private MyFragment myFragment;
    /**
     * Index of the visible tab. It starts at 0 by default, so the first setReplace(0) hides and
     * then shows the same fragment in one transaction.
     */
    private int currentTabIndex;
    private Fragment[] fragments;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    /**
     * Set by the first back press and cleared by every setReplace call, so a tab switch between
     * two presses restarts the exit confirmation.
     */
    private boolean back = false;
    private ServiceBean serviceBean;
    private ServiceDialog serviceDialog;
    private CategoryChildListsBean categoryChildListsBean;
    private QiniuUserTokenBean qiniuUserTokenBean;
    /**
     * Built in setDatas against its own base URL, apart from the inherited apiAskService that
     * serves the other calls.
     */
    public ApiAskService serviceAskService;
    private Retrofit retrofit;
    /**
     * Push service class passed to every PushManager initialize call in this class.
     */
    private Class userPushService = CytaraPushService.class;
    /**
     * Log files found by updatelog; onComplete removes each entry once it is reported, so the list
     * holds the files still waiting.
     */
    private List<File> listFiles;
    private String apkPath;
    private DownProgressDialog downProgressDialog;
    private String apatchPath;
    /**
     * Shared by all senders, but every send builds a new Message first, so a message already
     * queued is never changed.
     */
    private Message msg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                setReplace(0);
                break;
            case R.id.btnDesign:
                setReplace(1);
                break;
            case R.id.btnBbs:
                setReplace(2);
                break;
            case R.id.btnMy:
                // The My tab needs a logged-in user. Without one, a toast is shown, the user is
                // sent to LoginActivity, and the current tab stays selected.
                if (Contact.getUserLoginBean(this) == null) {
                    ToastUtils.show(this, "请先登录");
                    Jump(LoginActivity.class);
                } else {
                    setReplace(3);
                }
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViews() {
        llBottom = findViewById(R.id.llBottom);
        btnHome = findViewById(R.id.btnHome);
        btnDesign = findViewById(R.id.btnDesign);
        btnBbs = findViewById(R.id.btnBbs);
        btnMy = findViewById(R.id.btnMy);
    }

    @Override
    public void initDatas() {
        fragmentManager = getSupportFragmentManager();
        tabs = new Button[] {btnHome, btnDesign, btnBbs, btnMy};
        homeFragment = new HomeFragment();
        storeFragment = new StoreFragment();
        studyFragment = new StudyFragment();
        myFragment = new MyFragment();
        fragments = new Fragment[] {homeFragment, storeFragment, studyFragment, myFragment};
        pkgManager = getPackageManager();
        // Each permission is checked through PackageManager for this package. The three results
        // decide whether push starts now or after the permission dialog.
        sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        sdCardReadPermission = pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        phoneStatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // From Android M on, missing permissions are requested at runtime and push init is left to
        // onRequestPermissionsResult. On older versions permissions come with the install, so push
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!sdCardWritePermission || !sdCardReadPermission || !phoneStatePermission) {
                requestPermission();
            } else {
                //个推初始化
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        } else {
            //个推初始化
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // Registered whatever the permission state, so push messages reach CytaraIntentService.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), CytaraIntentService.class);
        // All three requests use the app key from Contact's base bean. Their replies arrive in
        // handler as messages 1, 2 and 3.
        Call<CategoryChildListsBean> call = apiAskService.categoryChildLists(Contact.getBaseBean().getData().getAppKey(), 9);
        sendParams(call, 0);
        Call<QiniuUserTokenBean> callq = apiAskService.qiniuApplogToken(Contact.getBaseBean().getData().getAppKey());
        sendParams(callq, 0);
        Call<CategoryHotsBean> callHots = apiAskService.categoryHots(Contact.getBaseBean().getData().getAppKey());
        sendParams(callHots, 0);
        // Both dialogs are created here because handler messages 4 and 6 to 8 use them without
        // creating them.
        serviceDialog = new ServiceDialog(this);
        downProgressDialog = new DownProgressDialog(this);
    }


    @Override
    public void setDatas() {
        setReplace(0);
        // A second Retrofit instance targets the service host while reusing the same client, so
        // this call shares the HTTP setup but not the base URL of apiAskService.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        serviceAskService = retrofit.create(ApiAskService.class);
        // The ServiceBean reply becomes message 4, which may show an upgrade notice.
        Call<ServiceBean> call = serviceAskService.service();
        sendParams(call, 0);
    }


    /**
     * Collects log files from a per-app folder on external storage and starts one upload per file
     * with the current token. It is called only from handler case 2, after a non-null token bean
     * has arrived, since each upload needs getUptoken().
     */
    private void updatelog() {
        listFiles = BugUtils.getLog(Environment.getExternalStorageDirectory() + "/chakeshe/" + ManagerUtils.getProgramName(this) + "/");
        // A null or empty list means there is nothing to upload.
        if (listFiles != null && listFiles.size() > 0) {
            int len = listFiles.size();
            for (int i = 0; i < len; i++) {
                QiniuUpload.UploadFiles(listFiles.get(i).getAbsolutePath(), listFiles.get(i).getName(), qiniuUserTokenBean.getUptoken(), this, upCompletionHandler);
            }
        }
    }

    @Override
    public void setListener() {
        btnHome.setOnClickListener(this);
        btnDesign.setOnClickListener(this);
        btnBbs.setOnClickListener(this);
        btnMy.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }


    /**
     * Switches the visible tab in a single transaction. The target fragment is added to rlContent
     * on first use, the old one is hidden and its button greyed, and the target is shown with its
     * button in the theme color. For example, going from tab 0 to 2 adds StudyFragment if needed,
     * hides HomeFragment and selects btnBbs. index must be 0 to 3, the range of fragments and
     * tabs.
     */
    public void setReplace(int index) {
        back = false;
        transaction = fragmentManager.beginTransaction();
        // Fragments are added once and afterwards only hidden or shown, so each keeps its views
        // across tab switches.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.rlContent, fragments[index]);
        }
        if (currentTabIndex > -1) {
            transaction.hide(fragments[currentTabIndex]);
            tabs[currentTabIndex].setSelected(false);
            tabs[currentTabIndex].setTextColor(getResources().getColor(cn.cytara.lib.R.color.txt_888));
        }
        transaction.show(fragments[index]).commit();
        tabs[index].setSelected(true);
        tabs[index].setTextColor(getResources().getColor(R.color.theme));
        currentTabIndex = index;
    }

    /**
     * Back needs two presses: the first sets back and shows a toast, and the second sends the task
     * to the background and passes the key on. Only presses with repeat count 0 count, so holding
     * the key does not act as the second press. Other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (back) {
                moveTaskToBack(false);
                result = super.onKeyDown(keyCode, event);
            } else {
                back = true;
                ToastUtils.show(this, "再按一次退出");
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Asks for all three permissions in one request under REQUEST_PERMISSION, so the answer comes
     * back to onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                        {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE
                        },
                REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches initialize push, so push starts whether or not all three permissions were
        // granted. Other request codes go to the superclass.
        if (requestCode == REQUEST_PERMISSION) {
            if (!(grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                //个推初始化
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            } else {
                //个推初始化
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Built while the activity is constructed, so handleMessage runs on the main thread. Responses
     * and download callbacks post here instead of touching views or shared lists directly. The
     * codes are 1 for categories, 2 for the upload token, 3 for hot categories, 4 for the service
     * notice, and 6 to 8 for download progress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    categoryChildListsBean = (CategoryChildListsBean) msg.obj;
                    // The shared category list is replaced only on a reply with code 1 and
                    // non-null data; otherwise its previous contents stay.
                    if (categoryChildListsBean != null && categoryChildListsBean.getCode() == 1 && categoryChildListsBean.getData() != null) {
                        Contact.listpptcategorys.clear();
                        Contact.listpptcategorys.addAll(categoryChildListsBean.getData());
                    }
                    break;
                case 2:
                    qiniuUserTokenBean = (QiniuUserTokenBean) msg.obj;
                    if (qiniuUserTokenBean != null) {
                        updatelog();
                    }
                    break;
                case 3:
                    // Stored as received, so a null body also clears the shared value.
                    Contact.categoryHotsBean = (CategoryHotsBean) msg.obj;
                    break;
                case 4:
                    serviceBean = (ServiceBean) msg.obj;
                    // The notice shows only when the reply has code 1, has data, is flagged as
                    // upgrading and has non-empty content. Literal backslash-n sequences in the
                    // content become real line breaks.
                    if (serviceBean != null && serviceBean.getCode() == 1 && serviceBean.getData() != null && serviceBean.getData().isUpgrading() && !StringUtils.isEmpty(serviceBean.getData().getContent())) {
                        serviceDialog.setTvContent(serviceBean.getData().getContent().replace("\\n", "\n"));
                        serviceDialog.show();
                    }
                    break;
                case 6:
                    // Message 6 carries the total byte count from connected, and that count
                    // becomes the dialog's maximum. Message 7 then sets the bytes received so far.
                    if (downProgressDialog != null && !downProgressDialog.isShowing()) {
                        downProgressDialog.show();
                    }
                    downProgressDialog.setMax((int) msg.obj);
                    break;
                case 7:
                    downProgressDialog.setProgress((int) msg.obj);
                    break;
                case 8:
                    if (downProgressDialog != null && downProgressDialog.isShowing()) {
                        downProgressDialog.dismiss();
                    }
                    ToastUtils.show(HomeActivity.this, "正在安装...");
                    // When the download finishes, the dialog is closed. If apkPath is set, the
                    // system installer is opened on that file through a file Uri and the
                    // package-archive MIME type.
                    if (!StringUtils.isEmpty(apkPath)) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                    break;
            }
        }

    };


    /**
     * Maps the response body type to message codes 1 to 4 and posts the body. Other body types,
     * such as the CommonBean from logSubmit, keep code 0, which handler ignores.
     */
    @Override
    public void onSuccess(Response response, int loading) {
        super.onSuccess(response, loading);
        msg = new Message();
        if (response.body() instanceof CategoryChildListsBean) {
            msg.what = 1;
        } else if (response.body() instanceof QiniuUserTokenBean) {
            msg.what = 2;
        }else if (response.body() instanceof CategoryHotsBean) {
            msg.what = 3;
        } else if (response.body() instanceof ServiceBean) {
            msg.what = 4;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Finds the first listed log file whose name occurs in imageurl, sends its details to
     * logSubmit, then deletes the local file and drops it from listFiles. A url that matches no
     * file does nothing.
     */
    @Override
    public void onComplete(String imageurl) {
        if (listFiles != null && listFiles.size() > 0) {
            int len = listFiles.size();
            for (int i = 0; i < len; i++) {
                if (imageurl.indexOf(listFiles.get(i).getName()) > -1) {
                    // Params carry the app version, the app name with a suffix, the OS release,
                    // SDK level, device model, the file's path on the log host and, when logged
                    // in, the user id. If the package info lookup fails, appVer is left out.
                    params = new HashMap<>();
                    PackageManager manager = getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                        params.put("appVer", info.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    params.put("appName", getResources().getString(cn.cytara.lib.R.string.app_name)+"QQ");
                    params.put("mobileVer", Build.VERSION.RELEASE);
                    params.put("mobileInfo", "SDK" + Build.VERSION.SDK);
                    params.put("mobileModel", Build.MODEL);
                    params.put("filePath", "http://applog.example/" + listFiles.get(i).getName());
                    if (Contact.getUserLoginBean(this) != null) {
                        params.put("userId", Contact.getUserLoginBean(this).getData().getId() + "");
                    }
                    Call<CommonBean> call = apiAskService.logSubmit(Contact.getBaseBean().getData().getAppKey(), params);
                    sendParams(call, 0);
                    // The loop stops right after the removal, because removing shifts later
                    // entries down and len would no longer match the list size.
                    listFiles.get(i).delete();
                    listFiles.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Downloads downAddr to a timestamped file on external storage and reports progress through
     * handler messages 6, 7 and 8, and message 8 opens the installer. downAddr must contain a dot,
     * since the extension is taken from the last dot onward: a url ending in app.apk gives a file
     * ending in .apk, and with no dot substring(-1) throws.
     */
    private void goDownFile(String downAddr) {
        apkPath = Environment.getExternalStorageDirectory() + "/搜穗/" + System.currentTimeMillis() + "(www.app.example)" + downAddr.substring(downAddr.lastIndexOf("."));
        FileDownloader.getImpl().create(downAddr)
                .setPath(apkPath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {
                        msg = new Message();
                        msg.what = 6;
                        msg.obj = totalBytes;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        msg = new Message();
                        msg.what = 7;
                        msg.obj = soFarBytes;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void blockComplete(final BaseDownloadTask task) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        Log.e("down=>", "retry");
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        Log.e("down=>", "paused");

                    }

                    @Override
                    protected void error(final BaseDownloadTask task, final Throwable e) {
                        Log.e("down=>", "error");
                        ToastUtils.show(HomeActivity.this,"下载错误，请重试");
                    }

                    @Override
                    protected void warn(final BaseDownloadTask task) {
                        Log.e("down=>", "warn");
                    }
                })
                .start();
    }


    /**
     * Downloads downAddr to apatchPath, named like apkPath but without the fixed middle part. Only
     * the completed callback acts, and it posts message 10.
     */
    private void goDownApatch(String downAddr) {
        apatchPath = Environment.getExternalStorageDirectory() + "/搜穗/" + System.currentTimeMillis() + downAddr.substring(downAddr.lastIndexOf("."));
        FileDownloader.getImpl().create(downAddr)
                .setPath(apatchPath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void blockComplete(final BaseDownloadTask task) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void error(final BaseDownloadTask task, final Throwable e) {
                    }

                    @Override
                    protected void warn(final BaseDownloadTask task) {
                    }
                })
                .start();
    }
}
