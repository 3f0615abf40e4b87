/*
 * Holds one witness record as four Strings, with one getter and one setter per field and nothing
 * else.
 */
package com.torleren.diyiketang.data;

/**
 * <pre>
 *     desc   : 目击者
 * </pre>
 */
public class WitnessInfo {
        private String witId;
        private String winNickName;
        /**
         * Any status value is accepted unchanged, and every field stays null until its setter
         * runs.
         */
        private String witStatus;
        /**
         * Stored as raw text with no parsing, so callers needing a date must convert it
         * themselves.
         */
        private String createDate;

        public String getWitId() {
                return witId;
        }

        public void setWitId(String witId) {
                this.witId = witId;
        }

        public String getWinNickName() {
                return winNickName;
        }

        public void setWinNickName(String winNickName) {
                this.winNickName = winNickName;
        }

        public String getWitStatus() {
                return witStatus;
        }

        public void setWitStatus(String witStatus) {
                this.witStatus = witStatus;
        }

        public String getCreateDate() {
                return createDate;
        }

        public void setCreateDate(String createDate) {
                this.createDate = createDate;
        }

}
