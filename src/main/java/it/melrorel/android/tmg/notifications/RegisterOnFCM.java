package it.melrorel.android.tmg.notifications;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import it.melrorel.android.tmg.model.DeviceReg;
import it.melrorel.android.tmg.model.WriteObject;
import it.melrorel.android.tmg.service.Server;
import it.melrorel.android.tmg.utility.PrefUtils;

/**
 * Registers this device for push notifications: sends its messaging token with the chosen
 * notifications to the server, off the main thread, and stores the token once the server took it.
 */
public class RegisterOnFCM extends AsyncTask<String, Void, String> {

    private final Context mContext;

    public RegisterOnFCM(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        String token = FirebaseInstanceId.getInstance().getToken();
        DeviceReg device = new DeviceReg(token, PrefUtils.isNotificationEnabled(mContext),
                PrefUtils.isSpecialNotificationEnabled(mContext));
        if (Server.post("device", new WriteObject(device, Server.getAccessToken()).toJson()))
            PrefUtils.setGcmId(mContext, token);
        return token;
    }
}
