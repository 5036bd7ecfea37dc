/*
 * Broadcast receiver that sends the automatic daily role login report. It reads the logged-in user
 * and current role from SdkSessionManager, hands them to the game recorder as an auto login, then
 * asks InitAssistPlatform to schedule the next broadcast.
 */
package com.wellevia.global.core.moudle.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.utils.ConvertUtil;

public class RoleLoginRecordReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The next report is scheduled only after a successful one, so returning here leaves no
        // further report scheduled by this receiver.
        if (SdkSessionManager.getInstance().getUserInfo() == null ||
                SdkSessionManager.getInstance().getGameInfo().getRoleId() == null || SdkSessionManager.getInstance().getGameInfo().getServerId() == null) {
            Logger2.error("RoleLogin auto error，sdk is not login or role is not login");
            return;
        }
        // Uses the ten-argument overload with auto true, which adds auto=1 to both reports;
        // getType must parse as a decimal integer before ConvertUtil maps it.
        RecordProvider.getGameRecorder().recordRoleLogin(context, SdkSessionManager.getInstance().getUserInfo().getUid(), ConvertUtil.getRegistrationMethod(Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType())),
                SdkSessionManager.getInstance().getGameInfo().getRoleId(),
                SdkSessionManager.getInstance().getGameInfo().getServerId(),
                SdkSessionManager.getInstance().getGameInfo().getVip(), SdkSessionManager.getInstance().getGameInfo().getLevel(),
                SdkSessionManager.getInstance().getGameInfo().getIp(), SdkSessionManager.getInstance().getGameInfo().getPort(), true);
        // schedule the next automatic role login report in one day
        InitAssistPlatform.scheduleRoleLogin(context, 1000 * 60 * 60 * 24);
        Logger2.debug("RoleLogin auto success");
    }
}
