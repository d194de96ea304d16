package com.caltenex.ble.conn.bean;

/**
 * The user's body data as the watch takes it; gender is 0 for male, 1 for female.
 */
public class CRPUserInfo {
    public int weight;
    public int height;
    public int gender;
    public int age;

    public CRPUserInfo(int weight, int height, int gender, int age) {
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.age = age;
    }
}
