/*
 * Describes one listed device: its name, an int status icon, an online flag, its id and optional
 * access-point credentials. Fields are public and also reachable through getters and setters, so
 * both paths change the same state. Two constructors exist, one with credentials and one without.
 */
package com.fennolio.model;

public class DeviceObject {

    public String name;

    public int statusIcon;

    public boolean isOnline;
    
    public String deviceId;
    
    public String apUserName;

    public String apPassword;

    /**
     * Leaves apUserName and apPassword null; callers reading them from objects built here must
     * handle null.
     */
    public DeviceObject (String name, int statusIcon, boolean isOnline, String deviceId) {
        this.name = name;
        this.statusIcon = statusIcon;
        this.isOnline = isOnline;
        this.deviceId = deviceId;
    }

    /**
     * Same as the four-argument constructor but also stores access-point credentials.
     */
    public DeviceObject (String name, int statusIcon, boolean isOnline, String deviceId, String apUserName, String apPassword) {
        this.name = name;
        this.statusIcon = statusIcon;
        this.isOnline = isOnline;
        this.deviceId = deviceId;
        this.apUserName = apUserName;
        this.apPassword = apPassword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }

    /**
     * The getter is named isOnline while its setter is setIsOnline, matching the public field
     * name.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApUserName() { return apUserName; }

    public void  setApUserName(String apUserName) { this.apUserName = apUserName; }

    public String getApPassword() { return apPassword; }

    public void  setApPassword(String password) { this.apPassword = password; }
}
