/*
 * Carries a login response as a Serializable bean: a status code, a message, a session id and a
 * nested UserBean of account fields. Status starts at 1, and every other field starts at null
 * until a setter runs. The nested type is Serializable too, so the whole object graph serializes
 * together. Both toString methods print every field for logging.
 */
package rendavik.cs.com.rendavik.beans;

import java.io.Serializable;

public class UserLoginBean implements Serializable {

    /**
     * Starts at 1 rather than 0, so a bean that is never given a status reports 1.
     */
    private int status = 1;
    private String msg;
    private String session_id;
    /**
     * Its type is Serializable too, which the outer bean needs to serialize with a user set.
     */
    private UserBean user;

    @Override
    public String toString() {
        // Prints the nested user through UserBean.toString; a null user prints as "null".
        return "UserLoginBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", session_id='" + session_id + '\'' +
                ", user=" + user +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Static, so it can be built without an outer instance; Serializable, so it is written along
     * with UserLoginBean.
     */
    public static class UserBean implements Serializable {

        private String EMAIL;
        private String NAME;
        private String ID_CARD_NUMBER;
        private String QUESTION;
        private String SEX;
        private String BIRTHS;
        private String ANSWER;
        private String VALID;
        private String PASSWORD_SAFE;
        private String QQ;
        private String PHONE;
        private String EXT3;
        private String EXT4;
        private String EXT5;
        private String EXT8;
        /**
         * Typed Object, unlike every other field here, so any value can be stored and callers must
         * cast what getEXT9 returns.
         */
        private Object EXT9;
        private String EXT10;
        private String bbs_sync_url;
        private String BBS_ID;

        @Override
        public String toString() {
            // Lists all nineteen fields in declaration order. EXT9 is printed without quotes
            // because it is an Object, and its own toString is used.
            return "UserBean{" +
                    "EMAIL='" + EMAIL + '\'' +
                    ", NAME='" + NAME + '\'' +
                    ", ID_CARD_NUMBER='" + ID_CARD_NUMBER + '\'' +
                    ", QUESTION='" + QUESTION + '\'' +
                    ", SEX='" + SEX + '\'' +
                    ", BIRTHS='" + BIRTHS + '\'' +
                    ", ANSWER='" + ANSWER + '\'' +
                    ", VALID='" + VALID + '\'' +
                    ", PASSWORD_SAFE='" + PASSWORD_SAFE + '\'' +
                    ", QQ='" + QQ + '\'' +
                    ", PHONE='" + PHONE + '\'' +
                    ", EXT3='" + EXT3 + '\'' +
                    ", EXT4='" + EXT4 + '\'' +
                    ", EXT5='" + EXT5 + '\'' +
                    ", EXT8='" + EXT8 + '\'' +
                    ", EXT9=" + EXT9 +
                    ", EXT10='" + EXT10 + '\'' +
                    ", bbs_sync_url='" + bbs_sync_url + '\'' +
                    ", BBS_ID='" + BBS_ID + '\'' +
                    '}';
        }

        /**
         * The accessors below pass values straight through without checks, so null or empty
         * strings are stored and returned as given.
         */
        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getID_CARD_NUMBER() {
            return ID_CARD_NUMBER;
        }

        public void setID_CARD_NUMBER(String ID_CARD_NUMBER) {
            this.ID_CARD_NUMBER = ID_CARD_NUMBER;
        }

        public String getQUESTION() {
            return QUESTION;
        }

        public void setQUESTION(String QUESTION) {
            this.QUESTION = QUESTION;
        }

        public String getSEX() {
            return SEX;
        }

        public void setSEX(String SEX) {
            this.SEX = SEX;
        }

        public String getBIRTHS() {
            return BIRTHS;
        }

        public void setBIRTHS(String BIRTHS) {
            this.BIRTHS = BIRTHS;
        }

        public String getANSWER() {
            return ANSWER;
        }

        public void setANSWER(String ANSWER) {
            this.ANSWER = ANSWER;
        }

        public String getVALID() {
            return VALID;
        }

        public void setVALID(String VALID) {
            this.VALID = VALID;
        }

        public String getPASSWORD_SAFE() {
            return PASSWORD_SAFE;
        }

        public void setPASSWORD_SAFE(String PASSWORD_SAFE) {
            this.PASSWORD_SAFE = PASSWORD_SAFE;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getEXT3() {
            return EXT3;
        }

        public void setEXT3(String EXT3) {
            this.EXT3 = EXT3;
        }

        public String getEXT4() {
            return EXT4;
        }

        public void setEXT4(String EXT4) {
            this.EXT4 = EXT4;
        }

        public String getEXT5() {
            return EXT5;
        }

        public void setEXT5(String EXT5) {
            this.EXT5 = EXT5;
        }

        public String getEXT8() {
            return EXT8;
        }

        public void setEXT8(String EXT8) {
            this.EXT8 = EXT8;
        }

        public Object getEXT9() {
            return EXT9;
        }

        public void setEXT9(Object EXT9) {
            this.EXT9 = EXT9;
        }

        public String getEXT10() {
            return EXT10;
        }

        public void setEXT10(String EXT10) {
            this.EXT10 = EXT10;
        }

        public String getBbs_sync_url() {
            return bbs_sync_url;
        }

        public void setBbs_sync_url(String bbs_sync_url) {
            this.bbs_sync_url = bbs_sync_url;
        }

        public String getBBS_ID() {
            return BBS_ID;
        }

        public void setBBS_ID(String BBS_ID) {
            this.BBS_ID = BBS_ID;
        }
    }
}
