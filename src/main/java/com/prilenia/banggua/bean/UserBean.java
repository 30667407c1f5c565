/*
 * Holds the fields of a user account, from token and contact details to location, licence and
 * device-binding fields.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * Unlike the other beans here, its serialVersionUID is -1, and stored forms of this class are
     * checked against that value.
     */
    private static final long serialVersionUID = -1;
    /**
     * A value of 0 makes VideoItem.canWatch allow every video.
     */
    public int account_channel;
    public String token;
    public String mobile;
    public String brand;
    public String factory;
    public int grant_year;
    public int parent_id;
    public String license_key;
    public String expire_time;
    public String logo;
    public String city;
    public String real_name;
    public String model;
    public String user_name;
    public String address;
    public int is_official;
    public int staff_number;
    public String province;
    public String category;
    public String id;
    public String district;
    public int serial_bind;
    public String imei;
    public int bind_device;
}
