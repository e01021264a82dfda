/*
 * Keeps one process-wide gateway to the SDK's local account database, wrapping AccSdkDao with lazy
 * setup and rules for which accounts are kept. Any public method that takes a Context stores it if
 * none is held yet and creates the DAO on first need. The methods without a Context parameter can
 * only set up the database after an earlier call has supplied one. Password accounts and auth-code
 * accounts are read into one shared cached list. Login rewrites rows and caps password accounts,
 * and the profile methods edit only the row whose user id AccSharedUtils.getLoginUid reports.
 */
package com.nortator.games.sdk.account.storage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton reached through getInstance(); all state below is shared by every caller in the
 * process.
 */
public class SqliteUtils {

    /** Token失效 */
    public static final int STATE_TOKEN_FAILURE = -1;
    /** 登录成功 */
    public static final int STATE_LOGIN_SUCCESS = 1;
    /** 已登出 */
    public static final int STATE_LOGOUT = 0;
    
    /**
     * Set by the first caller that supplies a context, or replaced by every initDB call; the
     * no-context methods rely on it to build the DAO later.
     */
    private Context mContext;
    /**
     * Cache refreshed by updateList or updateWebCastList, so it holds whichever kind of account
     * list was loaded last, or null before any load.
     */
    private List<AccountInfo> accList;
    /**
     * Null until initDB runs; every public method checks it and creates it on demand when a
     * context is available.
     */
    private AccSdkDao mDao;

    /**
     * @return 获取当前的所有数据
     */
    public List<com.nortator.games.sdk.account.bean.LoginBean> getAllData(Context context) {
    	// The passed context is used only when no DAO exists yet; otherwise the existing DAO and
    	// its context are reused.
    	if(mDao==null) initDB(context);
        return mDao.getAllData();
    }
    
    /**
     * The shared Sqlite helper is initialized before the DAO is created; calling this again
     * replaces both the stored context and the DAO.
     */
    public void initDB(Context context) {
        mContext = context;
        Sqlite.getInstance().init(context);
        mDao = new AccSdkDao();
    }

    /**
     * @return 获取带密码的前3个账号信息
     */
    public List<AccountInfo> getAccList() {
    	List<AccountInfo> tAccList = new ArrayList<AccountInfo>();
        // Reloads accList with password-account rows, so the filter below always works on fresh
        // data when a DAO exists.
        updateList();
        if (accList != null) {
    		for(AccountInfo a:accList){
    			// Rows without a password are skipped, e.g. entries that only hold an auth code.
    			if(!TextUtils.isEmpty(a.getPassword())){
    				tAccList.add(a);
    			}
    		}
    		// Capped in query order: five rows with passwords give the first three; two give both.
    		if(tAccList.size()>3){
    			tAccList = tAccList.subList(0, 3);
    		}
            return tAccList;
        }
        // Reached only when no DAO could be built because no context has been supplied yet and
        // nothing was cached.
        return null;
    }

    /**
     * @return 获取前3个授权码账号信息
     */
    public List<AccountInfo> getWebcastAccList() {
        // Overwrites the shared accList with auth-code rows, replacing any password list loaded
        // before.
        updateWebCastList();
        if (accList != null) {

            // 设置最大显示条数
    		if(accList.size()>3){
    			// Returns a view backed by accList, not a copy.
    			return accList.subList(0, 3);
    		}
            return accList;
        }
        return null;
    }

    /**
     * 存入历史通行证账号,用于历史账号迁移同步接口
     */
    public void syncCommonAccounts(List<AccountInfo> list) {
        // Needs a context stored by an earlier call such as initDB or login; otherwise only an
        // error is logged.
        if (mContext != null) {

            if (mDao == null) {
                initDB(mContext);
            }

            if (mDao != null) {
                List<AccountInfo> tList = mDao.selectAccList(-1);
                // Migration runs only into an empty password-account table: if selectAccList(-1)
                // returns any row, nothing from the list is written.
                if (tList == null || tList.size() <= 0) {
                    // 数据库是空的 , 可以添加

                    AccDataReport.sharedInstance().i("历史账号同步接口-插入通行证历史数据");

                    for (int i = 0; mDao != null && i < list.size(); i++) {
                        AccountInfo bean = list.get(i);
                        if (bean != null) {

                            // The stored password is the AESUtils-encoded form; the caller's bean
                            // is changed in place.
                            String enPws = bean.getPassword();
                            if(!TextUtils.isEmpty(enPws)){
                                bean.setPassword(AESUtils.encode(enPws));
                            }

                            // Missing ids and nicknames get fixed defaults; login later removes a
                            // "temporaryUserid" row whose login account matches a new common
                            // login.
                            if (TextUtils.isEmpty(bean.getUserId())) {
                                bean.setUserId("temporaryUserid");
                            }
                            if (TextUtils.isEmpty(bean.getNickName())) {
                                bean.setNickName("多乐玩家");
                            }

                            AccLog.d("同步历史账号,存入数据库结果 : " + mDao.syncCommonAccounts(bean) + " ,账号信息:" + bean.toString());
                        } else {
                            AccLog.d("同步历史账号,传入的Bean对象为空,同步失败");
                        }

                    }
                } else {
                    // Returning here also skips the updateList call below, so accList keeps its
                    // previous contents.
                    AccDataReport.sharedInstance().e("历史账号同步接口-插入授权码历史数据", "数据库已存在历史账号,研发调用顺序出错,不再同步历史账号.");
                    AccLog.e("数据库已存在历史账号,研发调用顺序出错,不再同步历史账号.");
                    return;
                }
            }
            updateList();
        } else {
            AccLog.e("同步历史账号,上下文对象为空,同步失败.");
        }

    }

    /**
     * 存入历史授权码账号,用于历史账号迁移同步接口
     */
    public void syncWebcastAccounts(List<AccountInfo> list) {
        if (mContext != null) {

            if (mDao == null) {
                initDB(mContext);
            }

            if (mDao != null) {
                // Same guard as the password sync, but checked against the auth-code table.
                List<AccountInfo> tList = mDao.selectWebcastAccList(-1);
                if (tList != null && tList.size()>0) {
                    // 数据库不是空的 , 不可以添加
                    AccDataReport.sharedInstance().e("历史账号同步接口-插入授权码历史数据-失败", "数据库已存在历史账号,研发调用顺序出错,不再同步历史账号.");
                    AccLog.e("数据库已存在历史账号,研发调用顺序出错,不再同步历史账号.");
                    return;
                }else {
                    AccDataReport.sharedInstance().i("历史账号同步接口-插入授权码历史数据");
                    for (int i = 0; mDao != null && i < list.size(); i++) {
                        AccountInfo bean = list.get(i);
                        if (bean != null) {

                            // Unlike syncCommonAccounts, passwords are stored as given, without
                            // AES encoding.
                            if (TextUtils.isEmpty(bean.getUserId())) {
                                bean.setUserId("temporaryUserid");
                            }
                            if (TextUtils.isEmpty(bean.getNickName())) {
                                bean.setNickName("多乐玩家");
                            }
                            AccLog.d("同步历史账号,存入数据库结果 : " + mDao.syncWebcastAccounts(bean) + " ,账号信息:" + bean.toString());
                        } else {
                            AccLog.d("同步历史账号,传入的Bean对象为空,同步失败");
                        }

                    }
                }
            }
            // Refreshes the password-account list, not the auth-code list, so accList holds
            // password rows afterwards.
            updateList();
        } else {
            AccLog.e("同步历史账号,上下文对象为空,同步失败.");
        }

    }

    /**
     * 插入登录账号信息
     */
    public void login(Context context, LoginBean LoginBean, Bundle additional) {
        // A context already held is kept; the passed one is still used below for the login-type
        // check and the insert.
        if (mContext == null) {
            mContext = context;
        }
        if (mDao == null) {
            initDB(mContext);
        }

        // Without a user id nothing is deleted or inserted, though accList is still refreshed at
        // the end.
        if (mDao != null && LoginBean != null && !TextUtils.isEmpty(LoginBean.getUserId())) {

            boolean isWebcast = false;
            // A non-empty WEBCAST_AUTH_CODE in the extras marks this as an auth-code login.
            if (additional != null && !TextUtils.isEmpty(additional.getString("WEBCAST_AUTH_CODE",""))) {
                isWebcast = true;
            }

            // For a normal login, an existing row with the same user id is removed first, so the
            // insert below writes the account anew.
            if (mDao.contain(LoginBean.getUserId()) && !isWebcast) {
                AccLog.e(((TextUtils.isEmpty(LoginBean.getLoginAccount()))?LoginBean.getUserId():LoginBean.getLoginAccount())+",当前用户已存在,从数据库中删除");
                mDao.delete(LoginBean.getUserId());

            }else if (additional!=null && mDao.containWebcast(additional.getString("WEBCAST_AUTH_CODE",""))) {
                // Otherwise the row stored under this auth code is removed before the insert.
                AccLog.e((additional.getString("WEBCAST_AUTH_CODE","") )+",当前授权码用户已存在,从数据库中删除");
                mDao.deleteWebcast(additional.getString("WEBCAST_AUTH_CODE",""),LoginBean.getUserId());
            }

            // Placeholder cleanup and the account cap apply only when the stored login type is
            // COMMON.
            if(LoginType.COMMON == AccSharedUtils.getLoginType(context)){
                // 数据库包含默认多乐号且其登录账号与当前登录账号相同时,删除默认多乐号
                if(mDao.contain("temporaryUserid")){
                    // Compared by login account, falling back to the user id when the account is
                    // empty, e.g. an empty account with uid "123" matches a placeholder whose
                    // account is "123".
                    String uid = TextUtils.isEmpty(LoginBean.getLoginAccount())?LoginBean.getUserId():LoginBean.getLoginAccount();
                    String defaultNortatorAcc = mDao.getLoginAccount("temporaryUserid");

                    if(defaultNortatorAcc!=null && defaultNortatorAcc.equals(uid)){
                        mDao.delete("temporaryUserid");
                        AccLog.e("=======数据库包含默认多乐号信息,执行删除========");
                    }

                }

                // 限制通行证账号只能记住3个账号,超过3个账号删除
                List<AccountInfo> tList = mDao.selectAccList(-1);

                // Entries from index 2 on are deleted when three or more exist: with four rows,
                // indexes 2 and 3 go, leaving two before the insert adds the third.
                if(tList!=null){
                    int size = tList.size();
                    AccLog.d("数据库已存在通行证账号个数:"+size);
                    if(size >=3){
                        for(int i = 2 ; i<size ; i++){
                            String userId = tList.get(i).getUserId();
                            AccLog.e("数据库通行证账号超过三个,开始删除:"+userId);
                            mDao.delete(userId);
                        }
                    }
                }
            }

            // The extras are passed on with the bean.
            mDao.insert(context,LoginBean,additional);

            AccLog.i("存入数据库的账号信息:" + LoginBean.toString());
        }
        // Runs even when the guard above rejected the login, so accList always reflects the
        // database after this call.
        updateList();
    }

    /**
     * 获取当前登录账号的安全信息
     */
    public AccountSafetyInfo getAccSafetyInfo(Context context) {
        if (context != null) {
            AccLog.d("获取修改个人信息数据："+context+" mDao = "+mDao);
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                // The lookup is keyed by the uid reported as logged in, not by anything passed to
                // this method.
                String uid = AccSharedUtils.getLoginUid(context);
                AccLog.d("获取修改个人信息数据 uid："+uid+" contain = "+mDao.contain(uid));
                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {
                    return mDao.getAccSafetyInfo(uid);
                }else {
                    AccLog.e("获取账号安全信息时,uid为空或数据库不存在当前账号信息");
                }
            }
        }

        // Null means no context, no DAO, an empty uid, or no stored row for that uid.
        return null;
    }


    /**
     * 获取当前登录账号的实名信息
     */
    public RealNameInfo getRealNameInfo(Context context) {
        if (context != null) {
            AccLog.d("获取修改个人信息数据："+context+" mDao = "+mDao);
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                // Same uid lookup and guards as getAccSafetyInfo, returning real-name data
                // instead.
                String uid = AccSharedUtils.getLoginUid(context);
                AccLog.d("获取修改个人信息数据 uid："+uid+" contain = "+mDao.contain(uid));
                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {
                    return mDao.getRealNameInfo(uid);
                }else {
                    AccLog.e("查询实名相关数据时,uid为空或数据库不存在当前账号信息");
                }
            }
        }

        return null;
    }

    /**
     * 更新当前登录账号的实名信息
     */
    public void setRealNameInfo(Context context, RealNameInfo realNameInfo) {
        // A null context or null info makes this a no-op with no log.
        if (context != null && realNameInfo != null) {
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {

                String uid = AccSharedUtils.getLoginUid(context);
                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {

                    mDao.setRealNameInfo(realNameInfo, uid);

                    AccLog.d("数据库实名信息更新完成");
                }else{
                    AccLog.e("多乐号为空或数据库不存在该用户,不更新数据库的实名信息");
                }
            }
        }
    }

    /**
     * 重置密码成功之后调用
     * @param pwd 存入数据库的新密码
     */
    public void changePassword(Context context, String pwd) {

        // The new password is handed to the DAO as given; no AES encoding is applied here, unlike
        // syncCommonAccounts.
        if (context != null && !TextUtils.isEmpty(pwd)) {
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {

                String uid = AccSharedUtils.getLoginUid(context);

                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {

                    mDao.changePassword(uid, pwd);

                    AccLog.d("重置密码之后,数据库密码更新完成");

                }else{
                    AccLog.e("重置密码之后,多乐号为空或数据库不存在该用户,不更新数据库");
                }

            }
        }

    }

    /**
     * 设置自定义用户名成功之后调用
     * @param username 存入数据库的自定义用户名
     */
    public void changeRefId(Context context, String username) {

        // An empty username skips the update silently; only a missing uid or row is logged.
        if (context != null && !TextUtils.isEmpty(username)) {
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {

                String uid = AccSharedUtils.getLoginUid(context);

                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {

                    mDao.changeRefId(uid,username);

                    AccLog.d("设置自定义用户名之后,数据库更新用户名成功");

                }else{
                    AccLog.e("设置自定义用户名之后,多乐号为空或数据库不存在该用户,不更新数据库");
                }

            }
        }

    }



    /**
     * 绑定手机
     */
    public void bindMobile(Context context, String phoneNum) {

        // An empty phone number is ignored without a log entry.
        if (context != null && !TextUtils.isEmpty(phoneNum)) {
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {

                String uid = AccSharedUtils.getLoginUid(context);

                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {

                    mDao.bindMobile(uid,phoneNum);

                    AccLog.d("绑定手机号之后,数据库更新完成");

                }else{
                    AccLog.e("绑定手机号之后,多乐号为空或数据库不存在该用户,不更新数据库");
                }

            }
        }
    }

    /**
     * 获取当前修改个人信息的数据
     */
    public ChangeDataBean getChangeData(Context context) {
        // Returns null in the same cases as getAccSafetyInfo.
        if (context != null) {
            AccLog.d("获取修改个人信息数据："+context+" mDao = "+mDao);
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String uid = AccSharedUtils.getLoginUid(context);
                AccLog.d("获取修改个人信息数据 uid："+uid+" contain = "+mDao.contain(uid));
                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {
                    return mDao.getChangeData(uid);
                }else {
                    AccLog.e("获取修改个人信息数据,多乐号为空或数据库不存在该用户");
                }
            }
        }

        return null;
    }

    /**
     * 修改个人信息之后  更新数据库
     */
    public void updateUserInfo(Context context, UserInfo bean) {
        // The whole UserInfo bean goes to the DAO for the logged-in uid.
        if (context != null && bean != null) {
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {

                String uid = AccSharedUtils.getLoginUid(context);
                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {

                    mDao.updateUserInfo(uid, bean);

                }else{
                    AccLog.e("修改个人信息成功,更新数据库失败,多乐号为空或数据库不存在该用户");
                }
            }
        }
    }

    /**
     * 修改头像之后  更新头像链接地址 到数据库
     */
    public void updateAvatar(Context context, String avatar , String avatarUrl) {
        // Only the context is checked; avatar and avatarUrl are passed through even when empty.
        if (context != null) {
            if (mContext == null) {
                mContext = context;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {

                String uid = AccSharedUtils.getLoginUid(context);
                if (!TextUtils.isEmpty(uid) && mDao.contain(uid)) {

                    mDao.updateAvatar(uid,avatar, avatarUrl);

                }else{
                    AccLog.e("修改头像成功后更新数据库失败,多乐号为空或数据库不存在该用户");
                }
            }
        }
    }

    /**
     * @param uid 要删除的账号的uid
     */
    public void delete(String uid) {
        // The DAO can be created only from a context stored earlier; without one the delete does
        // nothing and logs nothing.
        if (mContext != null && mDao == null) {
            initDB(mContext);
        }
        if (mDao != null && !TextUtils.isEmpty(uid)) {
            mDao.delete(uid);
            AccLog.e("数据库账号删除,uid=" + uid);
        }
    }

    /**
     * @param authCode 要删除的账号的授权码
     */
    public void deleteWebcast(String authCode,String userId) {
        // Only the auth code is checked; userId is passed through as given.
        if (mContext != null && mDao == null) {
            initDB(mContext);
        }
        if (mDao != null && !TextUtils.isEmpty(authCode)) {
            mDao.deleteWebcast(authCode,userId);
            AccLog.e("数据库账号删除,authCode=" + authCode);
        }
    }

    /**
     * 更新最新的通行证账号数据
     */
    private void updateList() {
        // If no context has ever been supplied, accList keeps its old value, which may be null.
        if (mContext != null && mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            accList = mDao.selectAccList(-1);
        }
    }

    /**
     * 更新最新的授权码账号数据
     */
    private void updateWebCastList() {
        // Same guard as updateList, loading auth-code rows into the shared accList.
        if (mContext != null && mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            accList = mDao.selectWebcastAccList(-1);
        }
    }



    /**
     * During holder initialization getInstance() still sees a null INSTANCE, so the first
     * construction passes; any later construction, such as through reflection, finds the instance
     * set and throws.
     */
    private SqliteUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 账号SqliteUtils 对象!");
        }
    }

    public static SqliteUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The instance is created when the holder class is first loaded, on the first getInstance()
     * call, with class-loading initialization ensuring a single instance.
     */
    private static class SingleHolder {
        private static SqliteUtils INSTANCE = new SqliteUtils();
    }

}
