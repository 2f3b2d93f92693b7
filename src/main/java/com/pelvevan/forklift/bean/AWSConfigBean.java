/*
 * Plain getter and setter holder for a configuration split into three nested groups. One group is
 * an access key pair. One is a credentials provider with a pool id and a region. One is a user
 * pool with an app client id, a secret, a pool id and a region. The outer getters return null
 * until the matching setter is called.
 */
package com.pelvevan.forklift.bean;

public class AWSConfigBean {

    /**
     * Each group is set as a whole object, so callers must null-check a group before reading its
     * fields.
     */
    private AccessKeysBean AccessKeys;
    private CredentialsProviderBean CredentialsProvider;
    private CoginitoUserPoolBean CoginitoUserPool;

    public AccessKeysBean getAccessKeys() {
        return AccessKeys;
    }

    public void setAccessKeys(AccessKeysBean AccessKeys) {
        this.AccessKeys = AccessKeys;
    }

    public CredentialsProviderBean getCredentialsProvider() {
        return CredentialsProvider;
    }

    public void setCredentialsProvider(CredentialsProviderBean CredentialsProvider) {
        this.CredentialsProvider = CredentialsProvider;
    }

    public CoginitoUserPoolBean getCoginitoUserPool() {
        return CoginitoUserPool;
    }

    public void setCoginitoUserPool(CoginitoUserPoolBean CoginitoUserPool) {
        this.CoginitoUserPool = CoginitoUserPool;
    }

    public static class AccessKeysBean {

        private String AccessKeyId;
        private String SecretAccessKey;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String AccessKeyId) {
            this.AccessKeyId = AccessKeyId;
        }

        public String getSecretAccessKey() {
            return SecretAccessKey;
        }

        public void setSecretAccessKey(String SecretAccessKey) {
            this.SecretAccessKey = SecretAccessKey;
        }
    }

    public static class CredentialsProviderBean {

        /**
         * The getter and setter use this same spelling, so any code matching properties by name
         * must use PooldId exactly.
         */
        private String PooldId;
        private String Region;

        public String getPooldId() {
            return PooldId;
        }

        public void setPooldId(String PooldId) {
            this.PooldId = PooldId;
        }

        public String getRegion() {
            return Region;
        }

        public void setRegion(String Region) {
            this.Region = Region;
        }
    }

    /**
     * Like CredentialsProviderBean this holds a Region, but it is a separate field, so the two
     * regions can differ.
     */
    public static class CoginitoUserPoolBean {

        private String AppClientSecret;
        private String AppClientId;
        private String PoolId;
        private String Region;

        public String getAppClientSecret() {
            return AppClientSecret;
        }

        public void setAppClientSecret(String AppClientSecret) {
            this.AppClientSecret = AppClientSecret;
        }

        public String getAppClientId() {
            return AppClientId;
        }

        public void setAppClientId(String AppClientId) {
            this.AppClientId = AppClientId;
        }

        public String getPoolId() {
            return PoolId;
        }

        public void setPoolId(String PoolId) {
            this.PoolId = PoolId;
        }

        public String getRegion() {
            return Region;
        }

        public void setRegion(String Region) {
            this.Region = Region;
        }
    }
}
