/*
 * Version reply with one nested VersionBean; appVersion and appUrl are both strings, and the bean
 * does no comparison or address building itself.
 */
package com.fh.dodo.bean;

/**
 * The current app version; appUrl is relative to UrlConstant.getPrefix().
 */
public class Version extends BaseBean{

    private VersionBean version;

    public VersionBean getVersion() {
        return version;
    }

    public static class VersionBean {
        private String appVersion;
        private String appUrl;

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
