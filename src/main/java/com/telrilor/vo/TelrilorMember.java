/*
 * Holds one member's profile as a mutable bean with a no-argument constructor and a getter and
 * setter for each of the six fields. All fields are strings except the member id, which is a Long.
 */
package com.telrilor.vo;

public class TelrilorMember {

    /**
     * 工号
     */
    private String workGuid;

    /**
     * 用户姓名
     */
    private String name;

    /**
     * 会员ID
     */
    private Long dooolyMemId;

    /**
     * 手机
     */
    private String phone;
    /**
     * 性别
     */
    private String sex;
    /**
     * 生日
     */
    private String birthday;

    public TelrilorMember() {
    }

    /**
     * Argument order differs from declaration order: workGuid is declared first but is the last
     * parameter, so positional calls must put the work number at the end.
     */
    public TelrilorMember(String name, Long dooolyMemId, String phone, String sex, String birthday, String workGuid) {
        this.name = name;
        this.dooolyMemId = dooolyMemId;
        this.phone = phone;
        this.sex = sex;
        this.birthday = birthday;
        this.workGuid = workGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The id is a boxed Long, so it is null until set, unlike a primitive field.
     */
    public Long getDooolyMemId() {
        return dooolyMemId;
    }

    public void setDooolyMemId(Long dooolyMemId) {
        this.dooolyMemId = dooolyMemId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWorkGuid() {
        return workGuid;
    }

    public void setWorkGuid(String workGuid) {
        this.workGuid = workGuid;
    }
}
