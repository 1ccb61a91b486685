/*
 * Holds one reply whose data is a single object rather than a list: three lists, finger, card and
 * pass, whose entries each carry only a value string. The status is in isSuccess, errorCode and
 * errorDesc, as in the other replies. It has getters and setters only, with no checks; every
 * nested class is Serializable, so the whole graph can be serialized as long as the lists are.
 */
package com.calretor.xiaosuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing a lock's expired fingerprints, cards and passwords, which are then removed from the
 * lock over Bluetooth.
 */
public class DelMsg implements Serializable {

    private int isSuccess;
    private String errorCode;
    private String errorDesc;
    /**
     * Null until setData, and then none of the three lists can be reached.
     */
    private DataBean data;

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Each of the three lists can be null on its own when never set, so a caller checks each
         * one separately.
         */
        private List<FingerBean> finger;
        private List<CardBean> card;
        private List<PassBean> pass;

        public List<FingerBean> getFinger() {
            return finger;
        }

        public void setFinger(List<FingerBean> finger) {
            this.finger = finger;
        }

        public List<CardBean> getCard() {
            return card;
        }

        public void setCard(List<CardBean> card) {
            this.card = card;
        }

        public List<PassBean> getPass() {
            return pass;
        }

        public void setPass(List<PassBean> pass) {
            this.pass = pass;
        }

        /**
         * The three entry classes hold the same single field but are separate types, so a list of
         * one kind cannot be passed where another kind is expected.
         */
        public static class FingerBean implements Serializable {

            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class CardBean implements Serializable {

            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class PassBean implements Serializable {

            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
