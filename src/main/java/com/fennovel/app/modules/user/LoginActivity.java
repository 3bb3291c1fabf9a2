/*
 * Runs the sign-in screen. onCreate stops push, restores the last account and saved password from
 * SharedPre, and wires the account watchers. The login button sends the account and the MD5 of the
 * password, both DES-encrypted, through mSProxy as "reg_login". Replies arrive later as
 * EventBusModel events on the main thread. On success the token and profile go into SharedPre and
 * GlobalData and MainActivity opens; on repeated failures an image-code challenge appears. The
 * account and password are captured at click time and reused when the reply arrives, and saved
 * accounts live in mLocalAccountMap, stored in SharedPre as a JSON map.
 */
package com.fennovel.app.modules.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PermissionsUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ImageCode;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.md5.MD5Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements TagAliasCallback so the activity itself can be handed to the JPush alias and tag
 * calls in destroyJPush.
 */
@ContentView(R.layout.login_activity_before)
public class LoginActivity extends BaseActivity implements View.OnClickListener, TagAliasCallback {
    public static final String KEYWORD = "keyword";

    @ViewInject(R.id.user_button_login)
    Button loginButton;

    /**
     * Remember-password box. It decides whether the password is saved after a successful login and
     * whether the account stays in mLocalAccountMap, and its state is stored as rember_pwd on
     * every login click.
     */
    @ViewInject(R.id.password_save_mark)
    CheckBox password_save_mark;

    @ViewInject(R.id.user_login_account)
    private ContainsEmojiEditText mEDAccount;
    @ViewInject(R.id.user_delete_account)
    private ImageView mDel;
    @ViewInject(R.id.user_personal_phone)
    private ContainsEmojiEditText mEDPassword;

    /**
     * Captcha image, input and container. The container is shown once the server reports three or
     * more errors, and the typed text is sent as the third reg_login argument.
     */
    @ViewInject(R.id.ivImageCode)
    ImageView ivImageCode;
    @ViewInject(R.id.etImageCode)
    EditText etImageCode;
    @ViewInject(R.id.viewImageCode)
    View viewImageCode;
    @ViewInject(R.id.cbSeePassWord)
    CheckBox cbSeePassWord;//密码可见的监听

    private ListPopupWindow mPopupWindow;
    private SharedPre mSp;
    private Des mDes;

    private UserInfo mUserInfo;
    /**
     * Filled only by a login click; while it is empty and flag is false, onEventMainThread drops
     * every event.
     */
    private String mPassword = "";

    /**
     * Only read in this class, never reassigned, so it stays false: it never bypasses the early
     * return in onEventMainThread and never blocks saveAutoLogin.
     */
    private boolean flag = false;
    private int clickTimes = 0;

    /**
     * Experience-account name, picked in onCreate from Constant.MAP_TYPE. With EXPERIENCEPASSWORD
     * it keeps the demo credentials out of the prefilled fields and keeps auto-login off for them.
     */
    private String EXPERIENCEACCOUNT = null;
    private final String EXPERIENCEPASSWORD = "888888";

    private ImageHelper mImageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        initViews();
        // Clears notifications, unbinds the JPush alias and tags, and stops push each time this
        // screen is created.
        destroyPushByPlatform();
        EXPERIENCEACCOUNT = Constant.MAP_TYPE.equals("google") ? "test123" : "taste";
        // mSp must be assigned before getLocalAccount, which reads it, and before setText below
        // fires the account watchers, which write through it.
        mSp = SharedPre.getInstance(this);
        mLocalAccountMap = getLocalAccount();
        mEDAccount.addTextChangedListener(watcher);
        initAccountListPopupWindow();
        mImageHelper = getImageLoaderHelper();
        EventBus.getDefault().register(this);
        mEDPassword.setFilteringChinese(true);
        String lastUserName = mSp.getAccount();
        // The experience account is never prefilled; the match ignores case.
        if (lastUserName.equalsIgnoreCase(EXPERIENCEACCOUNT)) lastUserName = "";
        // Both account watchers are already attached, so this setText runs them. A non-empty name
        // shows the delete icon; an empty one clears the stored account and password.
        mEDAccount.setText(lastUserName);

        // Restores the saved password unless it is the experience password.
        if (!mSp.getUserPswd().equals(EXPERIENCEPASSWORD)) {
            mEDPassword.setText(mSp.getUserPswd());
        }

        if (mSp.getBoolean("rember_pwd")) {
            password_save_mark.setChecked(true);
        } else {
            password_save_mark.setChecked(false);
        }

        // Reset on every visit; it is set true only after a successful login, just before finish.
        mSp.putBoolean("login_state", false);

        /*如果是6.0或以上，去授权*/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PermissionsUtil.checkAndRequestPermissions(this);
        }

    }


    public void destroyPushByPlatform(){
        if("1".equals("2")){
            if ("2".equals(GlobalData.ROOM_TYPE)) {
                MiPushClient.clearNotification(activity);
                MiPushClient.unsetAlias(activity, GlobalData.PUSH_TOPIC_USER_ID, null);
                MiPushClient.unsetAlias(activity, GlobalData.PUSH_TOPIC_USER_TYPE, null);
                MiPushClient.unsubscribe(activity, GlobalData.PUSH_TOPIC_USER_ID, null);
                MiPushClient.unsubscribe(activity, GlobalData.PUSH_TOPIC_USER_TYPE, null);
                LogUtil.e("csy.push", "===isMiuiRom==destroyPushByPlatform");
            } else if ("1".equals(GlobalData.ROOM_TYPE)) {
                LogUtil.e("csy.push", "===isHuaweiRom==destroyPushByPlatform");
            }else if ("4".equals(GlobalData.ROOM_TYPE)) {
                LogUtil.e("csy.push", "===oter platform==destroyPushByPlatform");
            }
        }

        // Runs no matter which platform branch above applies.
        destroyJPush();
    }

    /**
     * 监听 账号的文本变化
     */
    private void initViews() {
        mEDAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the account also wipes the stored account, the stored password and the
                // password field, so a cleared account never leaves a password behind.
                if (s.toString().equals("")) {
                    mSp.saveAccount("");
                    mSp.saveUserPswd("");
                    mEDPassword.setText("");
                }
            }
        });
    }

    /**
     * The alias is set to empty and the tags to null, with this activity as the callback, and then
     * the service is stopped. Any exception is swallowed so a push failure cannot stop the screen
     * from opening.
     */
    public void destroyJPush() {
        try {
            JPushInterface.clearAllNotifications(getApplicationContext());
            JPushInterface.setAlias(getApplicationContext(), "", this);
            JPushInterface.setTags(getApplicationContext(), null, this);
            JPushInterface.stopPush(getApplicationContext());
        } catch (Exception e) {
        }
    }


    @Override
    @OnClick({R.id.user_delete_account, R.id.user_forget_password,
            R.id.cbSeePassWord, R.id.user_button_login, R.id.viewRegist, R.id.ivImageCode,R.id.tvRegister})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cbSeePassWord: {
                if (cbSeePassWord.isChecked()) {
                    setPassWordVisible(true);
                } else {
                    setPassWordVisible(false);
                }
                break;
            }
            case R.id.user_button_login: {
                // The remember choice is stored even when the checks below then reject the input.
                mSp.putBoolean("rember_pwd", password_save_mark.isChecked());
                mAccount = mEDAccount.getText().toString();
                mPassword = mEDPassword.getText().toString();
                // Account is checked before password, so only one toast shows: an empty account
                // hides the password message.
                if (TextUtils.isEmpty(mAccount)) {
                    showToast(getString(R.string.please_input_phone));
                } else if (TextUtils.isEmpty(mPassword)) {
                    showToast(mLanguageUtil.getString("user_pswd__not_null"));
                } else {
                    try {
                        showProgressDialog(mLanguageUtil.getString("user_logining"));
                        // The password is MD5-hashed first, then the hash and the account are each
                        // DES-encrypted with a new Des instance. The captcha text goes as typed,
                        // possibly empty. This instance is also the one the captcha refresh uses.
                        mDes = new Des("DES_KEY_PLACEHOLDER");
                        mSProxy.Method("reg_login", mDes.encrypt(mAccount),
                                mDes.encrypt(MD5Utils.encryption(mPassword)), etImageCode.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.user_forget_password: {
                // Same activity as registration; the isFromFogotPassword extra tells the two flows
                // apart.
                Intent intent = new Intent(activity, ForgotPassWordStepOneActivity.class);
                intent.putExtra("isFromFogotPassword", true);
                startActivity(intent);
                break;
            }
            case R.id.viewRegist: {
                Intent intent = new Intent(activity, ForgotPassWordStepOneActivity.class);
                intent.putExtra("isFromFogotPassword", false);
                startActivity(intent);
                break;
            }
            case R.id.user_delete_account: {
                // Clearing the account fires the initViews watcher, which also wipes the saved
                // credentials.
                mEDPassword.setText("");
                mEDAccount.setText("");
                break;
            }
            case R.id.ivImageCode:
                try {
                    // Requests a new captcha for the current account text; the reply is handled
                    // under GetloginValidCode in onEventMainThread.
                    mSProxy.Method("GetloginValidCode", mDes.encrypt(mEDAccount.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvRegister:
                // Opens the same step-one screen as the other links, but with dofunction set to 1
                // instead of an isFromFogotPassword extra.
                Bundle data = new Bundle();
                data.putInt("dofunction", 1);
                startActivity(ForgotPassWordStepOneActivity.class, data);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setPassWordVisible(boolean isVisisable) {
        if (isVisisable) {
            // 如果选中，显示密码
            mEDPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 否则隐藏密码
            mEDPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 权限回调
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11 && grantResults != null && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches this activity after its views
        // are gone.
        EventBus.getDefault().unregister(this);

        // Dismissing an open popup keeps its window from outliving the activity.
        if (null != mPopupWindow) mPopupWindow.dismiss();

        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls this on the UI thread by its method name. Login replies are
     * matched by flag strings from C.message, and the captcha checks come after them separately,
     * so each event passes through both checks.
     */
    public void onEventMainThread(EventBusModel event) {
        if (mPassword.isEmpty() && !flag)
            return;
        // 登录结果
        if (event.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            closeProgressDialog();
            try {
                PackageModel model = event.getData();
                // Success needs code 0 and a non-null record; other codes fall through to the
                // branches below.
                if (model.code == 0 && !model.isNullRecord) {
                    viewImageCode.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(event.json);
                    // Expected shape: {"data":{"accessToken":..., "userInfo":{...}}}. A missing
                    // key throws a JSONException, which the catch below only prints.
                    JSONObject dataObject = (JSONObject) jsonObject.get("data");
                    String accessToken = dataObject.getString("accessToken");
                    mSp.saveToken(accessToken);
                    JSONObject userInfoJson = (JSONObject) dataObject.get("userInfo");

                    mUserInfo = GsonUtil.getGson().fromJson(userInfoJson.toString(), UserInfo.class);
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isNormalUser = true;

                    // Stores the account exactly as typed, so the next visit prefills it.
                    mSp.saveAccount(mAccount);
                    mSp.saveUserName(mUserInfo.userName);

                    // 是否保存密码
                    if (password_save_mark.isChecked()) {
                        mSp.saveUserPswd(mPassword);
                    } else {
                        mSp.saveUserPswd("");
                    }

                    mSp.saveUserHeadImage(mUserInfo.headImage);
                    mSp.saveUserID(mUserInfo.id);
                    mSp.saveUserCompany(mUserInfo.companyName);
                    mSp.saveUserType(mUserInfo.userType);
                    mSp.saveUserParentFlag(mUserInfo.parentFlag);
                    mSp.saveUserOrgId(mUserInfo.orgId + "");
                    mSp.saveUserTel(mUserInfo.userTel);

                    // 如果记住密码，则把账号和密码记录到本地账号列表
                    if (mLocalAccountMap.size() < 10 && password_save_mark.isChecked()) {
                        mLocalAccountMap.put(mAccount, mPassword);
                    }

                    // 如果没有选择记住密码，移除map中的账号密码
                    if (!password_save_mark.isChecked()) {
                        mLocalAccountMap.remove(mAccount);
                    }

                    mSp.saveLocalAccounts(mLocalAccountMap);

                    // Auto-login is turned on unless the experience password was used.
                    if (!flag && !EXPERIENCEPASSWORD.equals(mPassword))
                        mSp.saveAutoLogin(true);

                    mUserInfo.loginUser = mAccount;
                    // MainActivity starts, login_state is set, then finish removes this screen
                    // from the back stack.
                    startActivity(MainActivity.class);
                    mSp.putBoolean("login_state", true);
                    finish();
                } else if (model.code == 12001 || model.code == 21002) {
                    JSONObject jsonObject = new JSONObject(event.json);
                    JSONObject dataObject = (JSONObject) jsonObject.get("data");
                    String srcImage = dataObject.getString("srcImage");
                    // A value that is not a number throws NumberFormatException, which the catch
                    // below swallows after printing it.
                    int errorCount = Integer.parseInt(dataObject.getString("errorCount"));
                    if (errorCount >= 3) {
                        viewImageCode.setVisibility(View.VISIBLE);
                        ivImageCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // NO_CACHE makes Picasso fetch the image again instead of reusing a copy
                        // from memory.
                        Picasso.with(activity).load(srcImage).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivImageCode);
                    }
                    String msg = event.getData().msg;
                    // A server message that contains the password-error text is replaced by that
                    // shorter text.
                    if (msg.contains(getString(R.string.pwd_error))) {
                        showToast(getString(R.string.pwd_error));
                    } else {
                        showToast(msg);
                    }
                } else {
                    showToast(event.getData().msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("reg_login"))) {
            closeProgressDialog();
            // A transport failure only closes the dialog and shows a retry toast.
            showToast("登录失败，请重试");
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetloginValidCode"))) {
            if (event.getCode() == 0) {
                PackageModel model = event.getData();
                // The payload is cast to ImageCode; its image URL is loaded with no memory cache
                // so each refresh shows a new image.
                Picasso.with(activity).load(((ImageCode) model.getData()).getSrcImage()).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivImageCode);
            } else {
                showToast(event.getData().msg);
            }
        } else {
            if (event.flag.equals(C.message.getFailureFlag("GetloginValidCode"))) {
                closeProgressDialog();
            }
        }
    }

    private Map<String, String> mLocalAccountMap;

    private String mAccount;
    private long[] mHits = new long[10];

    @Override
    public void initNavigationBar() {

    }

    /**
     * Attached in onCreate; shows the delete icon only while the account field has text.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals("")) {
                mDel.setVisibility(View.VISIBLE);
            } else {
                mDel.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 获取记录的账号的map集合
     *
     * @return 账号的Map集合
     */
    private Map<String, String> getLocalAccount() {
        // An empty or missing stored string yields a new empty HashMap; otherwise Gson parses the
        // JSON into a String-to-String map that later put and remove calls change.
        String json = mSp.getLocalAccounts();

        return TextUtils.isEmpty(json) ? (new HashMap<String, String>()) : GsonUtil.getGson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }


    /**
     * 设置POP窗口的高度
     */
    private void setWindowHeight() {
        // 少于三个账号时按数量设置高度，否则最多显示三个
        if (mLocalAccountMap.size() < 3) {
            // Each row is 50dp, converted to pixels. Two accounts give 100dp; five or more are
            // capped at three rows, 150dp, and the list scrolls.
            mPopupWindow.setHeight(mLocalAccountMap.size() * Functions.dip2px(this, 50));
        } else {
            mPopupWindow.setHeight(3 * Functions.dip2px(this, 50));
        }
    }

    /**
     * 弹出显示账号
     */
    public void show(View anchorView) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(anchorView.getWindowToken(), 0);
        // The keyboard is hidden first, even when there is no popup to toggle.
        if (mPopupWindow == null) return;

        // Toggles: a showing popup is dismissed and showView runs; otherwise hideView runs and the
        // popup opens.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            showView();
        } else {
            hideView();
            mPopupWindow.show();
        }
    }


    private void hideView() {
    }


    private void showView() {
    }

    /**
     * 下拉列表的初始化
     */
    @SuppressLint("RestrictedApi")
    private void initAccountListPopupWindow() {

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch anywhere outside a child view closes the account popup, and the event still goes
        // to the default handling.
        if (null != mPopupWindow) {
            if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
    }

}
