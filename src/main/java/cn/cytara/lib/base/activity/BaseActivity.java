/*
 * Gives every screen the same start-up: an OkHttp client that stamps the saved token on each
 * request, a Retrofit ApiAskService over it and a loading dialog, then the subclass hooks in fixed
 * order. Requests leave through sendParams and return as onSuccess, or as a toast or a retry
 * dialog. Qiniu uploads return as onComplete through upCompletionHandler. Subclasses override only
 * the hooks they need.
 */
package cn.cytara.lib.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cytara.lib.R;
import cn.cytara.lib.api.ApiAskService;
import cn.cytara.lib.utils.Contact;
import cn.cytara.lib.utils.SharedUtils;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every screen: builds the HTTP client and API, then runs the screen's steps in order
 * (setContentView, initViews, initDatas, setDatas, setListener; ResumeDatas on each resume).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * It is built in onCreate before any hook runs, so every hook from initViews on can use it.
     */
    protected ApiAskService apiAskService;
    protected OkHttpClient client;
    protected Map<String, String> params;
    protected Intent intent;
    protected IncludeHeader includeHeader = new IncludeHeader();
    /** Hands the URL of each finished Qiniu upload to onComplete. */
    protected UpCompletionHandler upCompletionHandler = (key, info, response) -> {
        // A failed upload calls nothing. The URL is plain concatenation, so baseImagesUrl must end
        // with the separator the key lacks: base B/ and key a.jpg give B/a.jpg.
        if (info.isOK()) {
            onComplete(Contact.getBaseBean().getData().getBaseImagesUrl() + key);
        }
    };
    /**
     * It is created before the hooks run, so a hook may send with loading 1 at once.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request carries the token stored at login.
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // The token is read on each request, not when the client is built, so a token saved
            // later applies to the next request; a null or empty token sends no header.
            String token = SharedUtils.getToken(this);
            if (!StringUtils.isEmpty(token)) {
                request.header("token", token);
            }
            return chain.proceed(request.build());
        }).build();
        apiAskService = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(ApiAskService.class);
        // The dialog shows only a spinner in the loadingDialog style.
        loadingDialog = new Dialog(this, R.style.loadingDialog);
        loadingDialog.setContentView(new ProgressBar(this));
        // Order matters: the layout comes first so that initViews and IncludeHeader.setTitle find
        // their views, and initDatas runs after the views exist.
        setContentView();
        initViews();
        initDatas();
        setDatas();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // It runs on every resume, including the first one right after onCreate, so it follows
        // setListener once at start.
        ResumeDatas();
    }

    public abstract void setContentView();

    public void initViews() {
    }

    public void initDatas() {
    }

    public void setDatas() {
    }

    public void setListener() {
    }

    public void ResumeDatas() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sends the call; its reply reaches onSuccess on the main thread. loading: 0 silent, 1 with
     * the loading dialog and a toast on failure, 2 the page's own load, whose failure offers a
     * retry through Refresh.
     */
    public <T> void sendParams(Call<T> call, final int loading) {
        // Only loading 1 shows the dialog; 0 and 2 send quietly.
        if (loading == 1) {
            loadingDialog.show();
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                runOnUiThread(() -> {
                    // dismiss runs for every loading value, and on a dialog that is not showing it
                    // does nothing.
                    loadingDialog.dismiss();
                    // isSuccessful checks only the HTTP status (2xx); the code field of CommonBean
                    // is left for onSuccess to check.
                    if (response.isSuccessful()) {
                        onSuccess(response, loading);
                    } else {
                        onLoadFailure(loading);
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                runOnUiThread(() -> {
                    loadingDialog.dismiss();
                    onLoadFailure(loading);
                });
            }
        });
    }

    /**
     * loading 2 offers a retry that calls Refresh, 1 shows a toast, and 0 or any other value shows
     * nothing.
     */
    private void onLoadFailure(int loading) {
        if (loading == 2) {
            new AlertDialog.Builder(this)
                    .setMessage("加载失败，请检查网络")
                    .setPositiveButton("重试", (dialog, which) -> Refresh())
                    .show();
        } else if (loading == 1) {
            ToastUtils.show(this, "网络连接失败");
        }
    }

    /**
     * response.body() is the bean type of the sent call; the override casts it and can branch on
     * the same loading value.
     */
    public void onSuccess(Response response, int loading) {
    }

    public void onComplete(String url) {
    }

    public void Refresh() {
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    /** The title bar of screens that include layout include_header; a no-op elsewhere. */
    public class IncludeHeader {
        /**
         * It looks the view up on each call, so a layout without tvTitle leaves the call with no
         * effect.
         */
        public void setTitle(String title) {
            TextView tvTitle = findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }
}
