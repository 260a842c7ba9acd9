package it.melrorel.android.tmg.model;

/**
 * Il dispositivo da registrare per le notifiche push: il token e le notifiche scelte.
 * Gson names the JSON keys after these fields.
 */
public class DeviceReg {

    String token;
    boolean notifications;
    boolean special_notifications;

    public DeviceReg(String token, boolean notifications, boolean specialNotifications) {
        this.token = token;
        this.notifications = notifications;
        this.special_notifications = specialNotifications;
    }
}
