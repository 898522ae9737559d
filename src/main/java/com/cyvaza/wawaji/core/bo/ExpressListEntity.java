/*
 * A page of saved delivery addresses with a next cursor. Each ListBean carries an id, a default
 * flag, contact details, and a province, city and county, each held as a code plus a display name.
 * Only ListBean is Serializable; the outer page type is not, so only single addresses can be
 * passed where serialization is needed. Setters exist for the editable fields but not for the id
 * or the default flag.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;
import java.util.List;

public class ExpressListEntity {
    private List<ListBean> list;
    private String next;

    public List<ListBean> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    /** 收货地址 */
    public static class ListBean implements Serializable {
        /**
         * uadsId and isDefault have no setters, so an address edited through the setters keeps its
         * original id and default flag.
         */
        private int uadsId;
        private int isDefault;
        private String name;
        private String phone;
        private String address;
        /** 地区编号 */
        private String province;
        /**
         * Each region is a code and name pair. Setting one without the other leaves the pair out
         * of step, so update both together.
         */
        private String provinceName;
        private String city;
        private String cityName;
        private String county;
        private String countyName;
        /**
         * Extra contact fields beside name and phone; nothing here checks their format.
         */
        private String qq;
        private String email;

        public int getUadsId() {
            return uadsId;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public String getName() {
            return name;
        }

        /**
         * Setters do no validation or trimming; an empty or null value is stored as given.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
