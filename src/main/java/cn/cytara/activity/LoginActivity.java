/*
 * Login screen: it checks the phone and password fields, posts them to the login API, and on a
 * successful reply stores the session and closes. The reply reaches onSuccess, which posts it to
 * handler. handleMessage saves the login JSON, token and phone through SharedUtils and sets the
 * login bean in Contact. The forget-password link opens UpDialog, whose Up callback sends the user
 * to the app's store listing instead of a reset flow.
 */
package cn.cytara.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.lib.base.activity.BaseActivity;
import cn.cytara.lib.bean.UserLoginBean;
import cn.cytara.lib.dialog.UpDialog;
import cn.cytara.lib.listener.UpListener;
import cn.cytara.lib.utils.Contact;
import cn.cytara.lib.utils.InstallUtils;
import cn.cytara.lib.utils.SharedUtils;
import cn.cytara.lib.view.ClearEditText;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.word.ppt.activity.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements UpListener {
    private Button btnLogin;
    private Button btnRegister;
    private TextView tvForget;
    private ClearEditText etPhone;
    private ClearEditText etPwd;
    private UserLoginBean userLoginBean;
    private UpDialog upDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Checks run in order: empty phone, empty password, then phone format. Only the
                // first failing check is reported, and a request goes out only when all pass.
                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号");
                } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(this, "请输入密码");
                } else if (!Contact.isMobileNO(etPhone.getText().toString())) {
                    ToastUtils.show(this, "手机号格式错误");
                } else {
                    params = new HashMap<>();
                    params.put("phone", etPhone.getText().toString());
                    params.put("pwd", etPwd.getText().toString());
                    // The push client id from Contact is sent only when it is non-empty.
                    if (!StringUtils.isEmpty(Contact.clientId)) {
                        params.put("clientId", Contact.clientId);
                    }
                    Call<UserLoginBean> call = apiAskService.userLogin(Contact.getBaseBean().getData().getAppKey(), params);
                    sendParams(call, 1);
                }
                break;
            case R.id.btnRegister:
                Jump(RegisterActivity.class);
                break;
            case R.id.tvForget:
                upDialog.show();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        tvForget = findViewById(R.id.tvForget);
    }

    @Override
    public void initDatas() {
        includeHeader.setTitle("用户登录");
        upDialog = new UpDialog(this);
        upDialog.setUpListener(this);
        upDialog.setTvDescribe("您好！因业务升级,推出全新应用搜穗，本版本不提供密码找回，新版体验更加舒心，短信验证码，一键密码找回，亲们赶快升级吧。");

    }

    @Override
    public void setDatas() {
        // Prefills the phone that the last successful login saved in handleMessage.
        if (!StringUtils.isEmpty(SharedUtils.getPhone(this))) {
            etPhone.setText(SharedUtils.getPhone(this));
        }
    }

    @Override
    public void setListener() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The server message is toasted for any non-null reply, but only code 1 saves
                    // the session and closes the screen.
                    userLoginBean = (UserLoginBean) msg.obj;
                    if (userLoginBean != null) {
                        ToastUtils.show(LoginActivity.this, userLoginBean.getMsg());
                        if (userLoginBean.getCode() == 1) {
                            // The whole bean is saved as JSON and also set in Contact. The phone
                            // saved here prefills the field on the next visit, and finish returns
                            // to the screen that opened login.
                            SharedUtils.setUserLogin(LoginActivity.this, JSONObject.toJSONString(userLoginBean));
                            Contact.setUserLoginBean(userLoginBean);
                            SharedUtils.setToken(LoginActivity.this, userLoginBean.getData().getToken());
                            SharedUtils.setPhone(LoginActivity.this, etPhone.getText().toString());
                            finish();
                        }
                    }
                    break;
            }
        }

    };
    private Message msg;

    /**
     * Only UserLoginBean bodies get code 1; any other body is posted with code 0, which handler
     * ignores.
     */
    @Override
    public void onSuccess(Response response, int loading) {
        super.onSuccess(response, loading);
        msg = new Message();
        if (response.body() instanceof UserLoginBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Called back from UpDialog; opens the app's store page through InstallUtils.
     */
    @Override
    public void Up() {
        InstallUtils.goToMarket(LoginActivity.this,"market://details?id=cn.cytara");
    }
}
