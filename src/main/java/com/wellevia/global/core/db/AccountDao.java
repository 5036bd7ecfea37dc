package com.wellevia.global.core.db;

import java.util.List;

/**
 * Reads and writes of the table account_info; AccountDaoImpl carries the SQL of each.
 */
public interface AccountDao {

    Long[] insertAll(List<AccountInfo> accountInfoList);

    /**
     * Rows pass through as they are, so the token must already be encrypted when it is written.
     */
    Long insert(AccountInfo account);

    int delete(AccountInfo account);

    int update(AccountInfo account);

    List<AccountInfo> getAllSorted();

    AccountInfo getLatest();

    AccountInfo getByUid(String uid);

    List<AccountInfo> getAll();

    /** guest accounts (type 0) */
    List<AccountInfo> getRecent();

    /** accounts saved under one app id */
    List<AccountInfo> getAllByUid(String uid);
}
