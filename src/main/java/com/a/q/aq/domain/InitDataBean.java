/*
 * Plain data holder for an init response: an id, a result code and message, and a data section.
 * The data section groups network probe and monitoring settings, agreement settings and share
 * switches. Every field is public and mutable, and the toString methods nest to print the whole
 * tree.
 */
package com.a.q.aq.domain;

public class InitDataBean {

    public String id;
    public ResultBean result;
    public DataBean data;

    @Override
    public String toString() {
        return "InitDataBean [id=" + id + ", result=" + result + ", data=" + data + "]";
    }

    /**
     * True only when both data and data.share are set, so callers can read the share switches
     * without a null check at either level.
     */
    public boolean shareNoNull() {
        return (data != null && data.share != null);
    }

    /**
     * Result status; code and message are stored as given, with no meaning assigned here.
     */
    public static class ResultBean {

        public int code;
        public String message;

        @Override
        public String toString() {
            return "ResultBean [code=" + code + ", message=" + message + "]";
        }
    }

    /**
     * Any of the three sections may be null; only share has a guard method on the outer bean.
     */
    public static class DataBean {
        public Net network;
        public AgreementBean agreement;
        public Share share;

        /**
         * Network settings. Counts, timeouts and intervals are kept as strings, so callers parse
         * them; only monitoringSwitch is typed as boolean.
         */
        public static class Net {
            public String targetIps;
            public String pingTimes;
            public String pingTimeout;
            public String pingTimeInterval;
            public String maxCount;
            public boolean monitoringSwitch;
            public String monitoringTargetIp;
            public String monitoringInterval;
            public String monitoringHost;
            public String monitoringProject;
            public String monitoringLogstore;

            public String toString() {
                return "Net [targetIps=" + targetIps + ", pingTimes=" + pingTimes + ", pingTimeout=" + pingTimeout
                        + ", pingTimeInterval=" + pingTimeInterval + ", maxCount=" + maxCount + ", monitoringSwitch="
                        + monitoringSwitch + ", monitoringTargetIp=" + monitoringTargetIp + ", monitoringInterval="
                        + monitoringInterval + ", monitoringHost=" + monitoringHost + ", monitoringProject="
                        + monitoringProject + ", monitoringLogstore=" + monitoringLogstore + "]";
            }

        }

        /**
         * One int switch per share platform; the values are not interpreted here.
         */
        public static class Share {
            public int facebookSwitch;
            public int instagramSwitch;
            public int twitterSwitch;
            public int lineSwitch;
            public int kakaoTalkSwitch;

            public String toString() {
                return "Share [facebookSwitch=" + facebookSwitch + ", instagramSwitch=" + instagramSwitch
                        + ", twitterSwitch=" + twitterSwitch + ", lineSwitch=" + lineSwitch + ", kakaoTalkSwitch="
                        + kakaoTalkSwitch + "]";
            }
        }

        /**
         * The agreement switch and version are ints; the two URLs are plain strings.
         */
        public static class AgreementBean {
            public int agreementSwitch;
            public int appAgreementVersion;
            public String userAgreementUrl;
            public String privacyAgreementUrl;

            public String toString() {
                return "AgreementBean [agreementSwitch=" + agreementSwitch + ", appAgreementVersion="
                        + appAgreementVersion + ", userAgreementUrl=" + userAgreementUrl + ", privacyAgreementUrl="
                        + privacyAgreementUrl + "]";
            }
        }

        public String toString() {
            return "DataBean [agreement=" + agreement + ", share=" + share + "network=" + network + "]";
        }

    }
}
