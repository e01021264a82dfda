/*
 * Lists the locally stored accounts so the user can switch to one, delete one, or move to another
 * login page. initView reads lastPageTag, fromPageType and the need-other flag from the arguments
 * and styles the bottom button. initData then loads the account list through AccUtils and either
 * attaches SwitchAdapter or, when the list is empty, opens the COMMON_LOGIN dialog and dismisses
 * itself. accList is shared between the fragment and the adapter: each deletion reloads it and
 * refreshes the list. Tapping a row logs in with either a stored quick-login token or the stored
 * account and password.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.commonlogin.swipereveallayout.SwipeRevealLayout;
import com.nortator.games.sdk.commonlogin.swipereveallayout.ViewBinderHelper;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

/**
 * 账号切换页
 */

public class SwitchAccountFragment extends BaseSwitchFragment {

    /**
     * Shared by the fragment and SwitchAdapter; it is replaced wholesale after each deletion, and
     * getView reads it by position, so it has to match the count the adapter last reported.
     */
    private List<AccountInfo> accList;
    private Button otherLogin;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_switch_acc")
                , container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号切换页-展示");
        // initView must run first: it assigns listView, which initData uses for setAdapter.
        initView(view);
        initData();
    }


    private void initData() {
        accList = AccUtils.getSwitchAccountData(getActivity());
        // A null or empty history means there is nothing to switch to, so the COMMON_LOGIN dialog
        // is opened with the same arguments and this page dismisses itself after a delay instead
        // of showing an empty list.
        if (accList == null || accList.size() <= 0) {
            fragmentHandleAble.switchDialog("COMMON_LOGIN", getArguments());
            AccUtils.delayedDismiss(this);
            return;
        }

        AccLog.e("切换账号页面历史数据 " + accList.size() + " 条");
        listView.setAdapter(new SwitchAdapter(getActivity()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_switch_acc_other_login")) {
            // fromPageType 2 matches the blue "other login methods" button set up in initView: it
            // opens ONE_KEY_LOGIN with a fresh bundle and dismisses this page after 500 ms. Any
            // other value goes to PHONE_CODE_LOGIN with the arguments.
            if (2 == fromPageType) {
                AccDataReport.sharedInstance().sdkEventClick("账号切换页-其他登录方式按钮-点击");
                PlatformUtils.closeInputMethod(getDialog());
                fragmentHandleAble.switchDialog("ONE_KEY_LOGIN", new Bundle());
                AccUtils.delayedDismiss(this, 500L);
            } else {
                AccDataReport.sharedInstance().sdkEventClick("账号切换页-使用其他账号登录按钮-点击");
                // The arguments bundle itself is edited, so these keys stay set on this fragment's
                // arguments too; this page is not dismissed on this path.
                Bundle bundle = getArguments();
                bundle.putString("LOGIN_ACCOUNT", "");
                bundle.putString("LOGIN_LAST_PAGE_TAG", "SWITCH_ACCOUNT");
                fragmentHandleAble.switchDialog("PHONE_CODE_LOGIN", bundle);
            }
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            AccDataReport.sharedInstance().sdkEventClick("账号切换页-返回按钮-点击");
            PlatformUtils.closeInputMethod(getDialog());
            // Back returns to ONE_KEY_LOGIN only when that was the previous page, the same check
            // that made initView show the back button; otherwise the page just dismisses.
            if ("ONE_KEY_LOGIN".equals(lastPageTag)) {
                fragmentHandleAble.switchDialog("ONE_KEY_LOGIN", new Bundle());
                AccUtils.delayedDismiss(this, 500L);
            } else {
                dismissAllowingStateLoss();
            }
        } else {
            AccDataReport.sharedInstance().sdkEventClick("账号切换页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }

    }


    private void initView(View view) {

        Bundle bundle = getArguments();
        // Missing keys fall back as follows: lastPageTag becomes an empty string, fromPageType
        // becomes 0 (the getInt default), and the need-other flag becomes true.
        lastPageTag = bundle.getString("LOGIN_LAST_PAGE_TAG", "");
        fromPageType = bundle.getInt("LOGIN_FROM_PAGE_TYPE");
        boolean needOther = bundle.getBoolean("LOGIN_SWITCH_ACCOUNT_NEED_OTHER", true); // 控制切换页面是否出现其他登录选项
        boolean returnBack = "ONE_KEY_LOGIN".equals(lastPageTag);
        TitleUtils.getInstance().init(view, returnBack, false, getTitle(), customClick);
        listView = (ListView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_listview"));
        otherLogin = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_other_login"));
        otherLogin.setOnClickListener(customClick);
        if (2 == fromPageType) {
            otherLogin.setText("其他登录方式");
            otherLogin.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_button_blue"));
        } else {
            otherLogin.setText("使用其他账号登录");
            otherLogin.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_button_green"));
        }
        if (!needOther) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            otherLogin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // After the normal dismiss, Glide's memory cache is cleared while a context is still
        // attached, dropping the avatar images the adapter loaded.
        super.dismiss();
        if (getContext() != null) {
            GlideUtils.clearMemory(getContext());
        }
    }

    /**
     * 账号切换页历史数据适配
     */

    private class SwitchAdapter extends BaseAdapter {
        private Context mContext;
        private ViewBinderHelper binderHelper = new ViewBinderHelper();

        public SwitchAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Guards against a null list by reporting zero rows.
            return accList == null ? 0 : accList.size();
        }

        @Override
        public Object getItem(int position) {
            return accList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by position, not by user id, so the ids of later rows shift when
            // an earlier account is deleted.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // View-holder reuse: the findViewById lookups run only when a row is inflated, and
            // recycled rows take their holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_switch_acc_item"), parent, false);
                holder = new ViewHolder();
                holder.parentLayout = (SwipeRevealLayout) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_parent"));
                holder.mainLayout = (LinearLayout) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout"));
                holder.imageView = (ImageView) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_img"));
                holder.nike = (TextView) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_nick"));
                holder.acc = (TextView) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_acc"));
                holder.checkedImg = (ImageView) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_check_img"));
                holder.deleteAcc = (TextView) convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Because the swipe state is keyed by user id, an opened delete panel stays with its
            // account rather than with a recycled row view.
            if (binderHelper != null) {
                // 按 userId 绑定滑动状态
                binderHelper.bind(holder.parentLayout, accList.get(position).getUserId());
            }

            String avatar = accList.get(position).getAvatarUrl();

            // A non-empty configured avatar URL replaces every row's own avatar and also switches
            // the labels below to an account-first layout.
            String configAvatar = PlatformSdk.config().getConfigStringValue("dl_sdk_avatar_url");

            boolean isNortaTorAvatar = false;

            if (!TextUtils.isEmpty(configAvatar)) {
                avatar = configAvatar;
                isNortaTorAvatar = true;
            }
            GlideUtils.loadCircleCropImage(mContext, avatar, holder.imageView);

            final String useId = accList.get(position).getUserId();

            // The placeholder id temporaryUserid shows the nickname alone; any other id is
            // appended, so nickname "abc" with id 1001 gives "abc (1001)".
            if (useId.equals("temporaryUserid")) {
                holder.nike.setText(accList.get(position).getNickName());
            } else {
                holder.nike.setText(accList.get(position).getNickName() + " (" + useId + ")");
            }

            holder.acc.setText("账号：" + AccUtils.setEncryptPhone(accList.get(position).getRefId()));
            // With the configured avatar, both labels are overwritten: the top line shows the
            // masked account and the second line shows the user id.
            if (isNortaTorAvatar) {
                holder.nike.setText("账号：" + AccUtils.setEncryptPhone(accList.get(position).getRefId()));
                holder.acc.setText("多乐号：" + useId);
            }

            // The check mark goes on the row whose user id equals the stored login uid, which is
            // also the one row the delete handler refuses to remove.
            if (useId.equals(AccSharedUtils.getLoginUid(mContext))) {
                holder.checkedImg.setVisibility(View.VISIBLE);
            } else {
                holder.checkedImg.setVisibility(View.GONE);
            }

            // Listeners are reattached on every bind so that a recycled row acts on its current
            // position.
            holder.deleteAcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debounce key is the delete view id plus the position, so each row is
                    // throttled separately.
                    if (ButtonUtils.isFastDoubleClick(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete") + position)) {
                        return;
                    }
                    final String userid = accList.get(position).getUserId();
                    AccDataReport.sharedInstance().sdkEventClick("账号切换页-删除按钮-点击", "userId = " + userid);
                    // Deleting the logged-in account is refused; its swipe panel is closed
                    // instead.
                    if (userid.equals(AccSharedUtils.getLoginUid(mContext))) {
                        PlatformUtils.showToast(getActivity(), "该账号为当前登录账号，无法删除");
                        if (binderHelper != null) {
                            binderHelper.closeLayout(accList.get(position).getUserId());
                        }
                    } else {

                        // The entry is removed from both the SQLite store and the AccUtils account
                        // storage, then the list is reloaded through AccUtils so that accList
                        // reflects the deletion.
                        if (accList.size() > 0) {
                            SqliteUtils.getInstance().delete(accList.get(position).getUserId());
                            AccUtils.deleteAccountInfo(mContext, accList.get(position).getUserId());
                        }

                        accList = AccUtils.getSwitchAccountData(getContext());

                        // Once no account remains, the page dismisses itself. It first opens
                        // ONE_KEY_LOGIN when AccUtils reports that one-key login is initialised
                        // and no switch accounts are left.
                        if (accList == null || accList.isEmpty()) {
                            if (AccUtils.isOneKeyInitAndNoSwitchAccount()) { // 一键登录初始化并且切换账号列表为空
                                fragmentHandleAble.switchDialog("ONE_KEY_LOGIN", getArguments());
                            }
                            AccUtils.delayedDismiss(SwitchAccountFragment.this);
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounced per row in the same way as the delete button, using a different
                    // view id.
                    if (ButtonUtils.isFastDoubleClick(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout") + position)) {
                        return;
                    }
                    final AccountInfo accountInfo = accList.get(position);
                    // The login type is set to COMMON before either request, whichever branch
                    // follows.
                    AccConfig.nowLoginType = LoginType.COMMON;
                    if (accountInfo != null) {
                        final Bundle bundle = getArguments();
                        AccDataReport.sharedInstance().sdkEventClick("账号切换页-历史账号Item-点击", "userId = " + useId);
                        // A stored password that PlatformUtils recognises as a quick-login token
                        // is sent as QUICK_TOKEN to quickLogin; any other value goes as PASSWORD
                        // to commonLogin. Both branches write into the shared arguments bundle.
                        if (PlatformUtils.isQuickLoginPwd(accountInfo.getPassword())) {
                            bundle.putString("QUICK_TOKEN", accountInfo.getPassword());
                            bundle.putString("LOGIN_ACCOUNT", accountInfo.getRefId());
                            AccountNetwork.getInstance().quickLogin(getActivity(), SwitchAccountFragment.this, bundle, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                                @Override
                                public void onRequestSuccess(LoginBean value, Bundle args) {
                                    // The callbacks in this handler only log the outcome.
                                    AccLog.d("item点击 快速登录成功:" + args.toString());
                                }

                                @Override
                                public void onRequestFailed(int code, String message) {
                                    AccLog.e("item点击 快速登录失败:" + (TextUtils.isEmpty(message) ? "" : message));
                                }
                            });
                        } else {
                            bundle.putString("LOGIN_ACCOUNT", accountInfo.getRefId());
                            bundle.putString("PASSWORD", accountInfo.getPassword());
                            CommonNetwork.getInstance().commonLogin(getActivity(), bundle, SwitchAccountFragment.this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                                @Override
                                public void onRequestSuccess(LoginBean value, Bundle args) {

                                }

                                @Override
                                public void onRequestFailed(int code, String message) {
                                    AccLog.e("item点击登录失败:" + (TextUtils.isEmpty(message) ? "" : message));
                                }
                            });
                        }
                    }

                }
            });
            return convertView;
        }


        /**
         * Holds one row's views so that recycled rows skip repeated findViewById calls.
         */
        private class ViewHolder {
            private SwipeRevealLayout parentLayout;
            private LinearLayout mainLayout;
            private TextView deleteAcc;
            private ImageView imageView;
            private TextView nike;
            private TextView acc;
            private ImageView checkedImg;
        }
    }

}
