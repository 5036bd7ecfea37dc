/*
 * Gson TypeToken subclass whose fixed generic supertype keeps List<MailRuUser> readable at runtime
 * for parsing.
 */
package com.wellevia.global.login.mail;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MailUserListType extends TypeToken<List<MailRuUser>> {

    MailUserListType(MailRuLoginPlatform platform) {
        super();
        this.platform = platform;
    }

    final MailRuLoginPlatform platform;
}
