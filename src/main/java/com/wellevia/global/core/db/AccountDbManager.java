/*
 * Keeps recently used login accounts in a Room database and gives callers asynchronous save,
 * update, query and delete calls on them. Every database call runs on one shared single-thread
 * executor, so tasks run one at a time in the order they were submitted, and a query queued after
 * a save sees that save. Tokens are encrypted with DeviceUtil before they are written and
 * decrypted only in queryAccounts, so rows read straight from the DAO hold encrypted tokens. Query
 * results reach an RxJava Observer on the Android main thread.
 */
package com.wellevia.global.core.db;

import android.text.TextUtils;

import androidx.room.Room;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.utils.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AccountDbManager {

    /**
     * One core and one maximum thread with an unbounded queue, so tasks never run in parallel and
     * wait in the queue rather than being rejected while the pool is running; the handler only
     * logs a rejected task, and that task does not run.
     */
    private static Executor dbExecutor = new ThreadPoolExecutor(
            1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            r -> new Thread(r, "db_Thread"),
            (r, executor) -> Logger2.error("DBManager--DB thread pool is full, rejected task:" + r)
    );

    /**
     * Static, but assigned by the private constructor, so it is set only once the singleton has
     * been created through getInstance; every DAO call below relies on that.
     */
    private static AccountDao accountDao;

    /**
     * Holder idiom: the instance, and with it the database, is built lazily on the first call, and
     * class initialization makes that happen once.
     */
    public static AccountDbManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Registers the migration from schema 1 to 2 so an existing version-1 database file can be
     * opened and upgraded.
     */
    private void initDatabase() {
        final SdkDataBase db = Room.databaseBuilder(AppContextProvider.getContext().getApplicationContext(),
                        SdkDataBase.class, "wellevia_account.db")
                .addMigrations(SdkDataBase.MIGRATION_1_2)
                .build();
        accountDao = db.accountDao();
    }

    /**
     * 保存登录账号：已存在时更新，否则插入（账号数达到 5 个时先删除一条）
     */
    public void saveLogin(final LoginBean accountData) {
        // Uid is the key used to find an existing row, so data without one is logged and dropped
        // before any task is queued.
        if (accountData == null || TextUtils.isEmpty(accountData.getUid())) {
            Logger2.error("DBManager loginInsert data null or uid is empty");
            return;
        }
        // The row is filled on the caller's thread: null name and avatar become empty strings,
        // last login time is now, and appId is set only when one is configured.
        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUid(accountData.getUid());
        accountInfo.setToken(accountData.getToken());
        accountInfo.setName(accountData.getUsername() == null ? "" : accountData.getUsername());
        accountInfo.setAvatar(accountData.getAvatar() == null ? "" : accountData.getAvatar());
        accountInfo.setType(accountData.getLoginType());
        accountInfo.setLastLoginTime(TimeUtil.getCurrentTime());
        accountInfo.setCreateTime(accountData.getCreateTime());
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            accountInfo.setAppId(appId);
        }

        //数据库操作在线程池中执行
        dbExecutor.execute(() -> {
            // Existing uid: keeping the stored primary key makes update overwrite that row, and
            // the login count goes up by one, e.g. 3 becomes 4.
            AccountInfo accountInfo_db = accountDao.getByUid(accountInfo.getUid());
            if (accountInfo_db != null) {
                accountInfo.setId(accountInfo_db.getId());
                accountInfo.setLoginCount(accountInfo_db.getLoginCount() + 1);
                // Encryption happens on the db thread just before the write; the token copied in
                // above is still plain text.
                accountInfo.setToken(DeviceUtil.encrypt(accountInfo.getToken()));
                accountDao.update(accountInfo);
            } else {
                // New uid: with 5 or more rows stored, the row returned by getLatest is deleted
                // first, e.g. 5 rows become 4 and then 5 again after the insert.
                List<AccountInfo> accountInfoList = accountDao.getAllSorted();
                if (accountInfoList.size() >= 5) {
                    accountDao.delete(accountDao.getLatest());
                }
                accountInfo.setLoginCount(1);
                accountInfo.setToken(DeviceUtil.encrypt(accountInfo.getToken()));
                accountDao.insert(accountInfo);
            }
        });
    }

    /**
     * 批量保存 token 列表中的账号
     */
    public void saveTokens(TokenList tokenList) {
        // The list is filled inside the executor task and written with one insertAll call; int
        // uids are stored as strings, e.g. 42 becomes "42", and each token's own login count and
        // time are kept.
        List<AccountInfo> accountList = new ArrayList<>();

        dbExecutor.execute(() -> {
            for (TokenList.Token token : tokenList.getTokens()) {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setUid(Integer.toString(token.getUid()));
                accountInfo.setToken(DeviceUtil.encrypt(token.getToken()));
                accountInfo.setName(token.getUsername() == null ? "" : token.getUsername());
                accountInfo.setAvatar(token.getAvatar() == null ? "" : token.getAvatar());
                accountInfo.setLastLoginTime(token.getLastLoginTime());
                accountInfo.setLoginCount(token.getLoginCount());
                accountInfo.setType(token.getLoginType());
                String appId = GlobalConfigManager.getInstance().getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    accountInfo.setAppId(appId);
                }
                accountList.add(accountInfo);
            }

            accountDao.insertAll(accountList);
        });
    }

    /**
     *  使用登录数据修改已存在的帐号
     */
    public void updateLogin(final LoginBean accountData) {
        // Unlike saveLogin, this path rewrites an existing row without changing its login count or
        // appId.
        dbExecutor.execute(() -> {
            AccountInfo accountInfo = accountDao.getByUid(accountData.getUid());
            if (accountInfo != null) {
                accountInfo.setUid(accountData.getUid());
                accountInfo.setToken(DeviceUtil.encrypt(accountData.getToken()));
                accountInfo.setName(accountData.getUsername() == null ? "" : accountData.getUsername());
                accountInfo.setAvatar(accountData.getAvatar() == null ? "" : accountData.getAvatar());
                accountInfo.setType(accountData.getLoginType());
                accountInfo.setLastLoginTime(TimeUtil.getCurrentTime());
                accountInfo.setCreateTime(accountData.getCreateTime());
                accountDao.update(accountInfo);
            } else {
                Logger2.warn("DBManager update data is not in db");
                // Falls back to an insert; saveLogin queues a new task, so it runs after the
                // current one and after any tasks already waiting.
                saveLogin(accountData);
            }
        });
    }

    /**
     * An empty or null uid returns every row, otherwise only rows with that uid; tokens are
     * decrypted in place on the db thread before the list reaches callBack on the main thread.
     */
    public void queryAccounts(final String uid, Observer<List<AccountInfo>> callBack) {
        Observable.create((ObservableOnSubscribe<List<AccountInfo>>) emitter -> {
            List<AccountInfo> accountInfoList;
            if (TextUtils.isEmpty(uid)) {
                accountInfoList = accountDao.getAll();
            } else {
                accountInfoList = accountDao.getAllByUid(uid);
            }
            for (AccountInfo item : accountInfoList) {
                item.setToken(DeviceUtil.decrypt(item.getToken()));
            }
            emitter.onNext(accountInfoList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.from(dbExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * The null check runs on the db thread; a null account does nothing.
     */
    public void deleteAccount(AccountInfo accountInfo) {
        dbExecutor.execute(() -> {
            if (accountInfo != null) {
                accountDao.delete(accountInfo);
            }
        });
    }

    /**
     * Looks the row up by uid first; an unknown uid does nothing.
     */
    public void deleteAccountByUid(String uid) {
        dbExecutor.execute(() -> {
            AccountInfo accountInfo = accountDao.getByUid(uid);
            if (accountInfo != null) {
                accountDao.delete(accountInfo);
            }
        });
    }

    /**
     * Deletes, one call per row, each row returned by getRecent.
     */
    public void deleteAll() {
        dbExecutor.execute(() -> {
            List<AccountInfo> countryBeanList = accountDao.getRecent();
            for (int i = 0; i < countryBeanList.size(); i++) {
                accountDao.delete(countryBeanList.get(i));
            }
        });
    }

    /**
     * Reads getLatest only when at least 5 rows exist; with fewer, or when it returns null, an
     * empty AccountInfo is emitted, because RxJava 2 does not allow null in onNext.
     */
    public void queryLatestAccount(Observer<AccountInfo> callback) {
        Observable.create((ObservableOnSubscribe<AccountInfo>) emitter -> {
            AccountInfo accountInfo = null;
            List<AccountInfo> accountInfoList = accountDao.getAllSorted();
            if (accountInfoList.size() >= 5) {
                accountInfo = accountDao.getLatest();
            }
            if (accountInfo == null) {
                //不发送 null，改为发送一个空对象
                accountInfo = new AccountInfo();
            }
            emitter.onNext(accountInfo);
            emitter.onComplete();
        }).subscribeOn(Schedulers.from(dbExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Private, so instances come only from the holder; constructing it opens the database.
     */
    private AccountDbManager() {
        initDatabase();
    }

    private static class InstanceHolder {
        private static AccountDbManager instance = new AccountDbManager();
    }
}
