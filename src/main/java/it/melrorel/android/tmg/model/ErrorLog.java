package it.melrorel.android.tmg.model;

/**
 * A crash report with the app and the device it came from. Gson names the JSON keys sent to the
 * server after these fields.
 */
public class ErrorLog {

    String id;
    String appname;
    String appversion;
    String devicename;
    String devicemodel;
    String devicetype;
    String errormessage;

    public ErrorLog(String id, String appname, String appversion, String devicename,
                    String devicemodel, String devicetype, String errormessage) {
        this.id = id;
        this.appname = appname;
        this.appversion = appversion;
        this.devicename = devicename;
        this.devicemodel = devicemodel;
        this.devicetype = devicetype;
        this.errormessage = errormessage;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppversion() {
        return appversion;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getErrormessage() {
        return errormessage;
    }
}
