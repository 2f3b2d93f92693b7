/*
 * Role record for fastjson holding an Id, a RoleName and per-client function lists, and it looks
 * up a role's permission string for one client id. FunctionsDTO carries two lists of ClientDTO
 * read from the JSON keys pc and app. getPermissions walks only the app list and returns the
 * Permission of the first entry whose ClientId matches.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RoleBean implements Serializable {
    /**
     * TAG only labels the debug log lines written by getPermissions.
     */
    @JSONField(serialize = false)
    private static final String TAG = "RoleBean";

    private String Id;
    private String RoleName;
    private FunctionsDTO Functions;


    public void setId(String Id) {
        this.Id = Id;
    }
    public String getId() {
        return Id;
    }

    public void setRoleName(String RoleName) {
        this.RoleName = RoleName;
    }
    public String getRoleName() {
        return RoleName;
    }

    public void setFunctions(FunctionsDTO Functions) {
        this.Functions = Functions;
    }
    public FunctionsDTO getFunctions() {
        return Functions;
    }


    /**
     * Returns null when Functions or its app list is null, or when no entry matches; with
     * duplicate client ids, the earliest entry wins. clientId must not be null, because
     * clientId.equals is called for each entry, while an entry whose ClientId is null simply does
     * not match. Each entry checked writes a debug log line.
     */
    @JSONField(serialize = false)
    public String getPermissions(@NonNull String clientId) {

        String permission = null;
        List<FunctionsDTO.ClientDTO> clientDTOS;
        if (Functions != null && this.Functions.getApp() != null) {
            clientDTOS = this.Functions.getApp();
            for (int i = 0; i < clientDTOS.size(); i++) {
                Log.d(TAG, "RoleName " + RoleName + " clientDTOS [ " + i + " ]  clientId " + clientDTOS.get(i).getClientId()  + " input clientId " + clientId );
                if (clientId.equals(clientDTOS.get(i).getClientId())) {
                    Log.d(TAG, "RoleName " + RoleName + " find the permission " + clientDTOS.get(i).getPermission() + " while clientId " + clientId);
                    return clientDTOS.get(i).getPermission();
                }
            }
        }

        return permission;
    }

    public static class FunctionsDTO implements Serializable{
        /**
         * The JSON keys pc and app map onto these fields, while the accessors are named setPC,
         * getPC, setApp and getApp.
         */
        @JSONField(name = "pc")
        private List<ClientDTO> pcFunctions;
        @JSONField(name = "app")
        private List<ClientDTO> appFunctions;

        public void setPC(List<ClientDTO> PC) {
            this.pcFunctions = PC;
        }
        public List<ClientDTO> getPC() {
            return pcFunctions;
        }

        public void setApp(List<ClientDTO> App) {
            this.appFunctions = App;
        }
        public List<ClientDTO> getApp() {
            return appFunctions;
        }

        public static class ClientDTO implements Serializable{
            private String FunctionId;
            private String Permission;
            private String ClientId;

            /**
             * PermissionValues is left out of serialization and has no setter. The constructor
             * replaces the null initializer with an empty LinkedList, so getPermissionValues
             * returns a non-null list that callers fill in place.
             */
            @JSONField(serialize = false)
            private List<Integer> PermissionValues = null;

            public ClientDTO() {
                PermissionValues = new LinkedList<>();
            }

            public void setFunctionId(String FunctionId) {
                this.FunctionId = FunctionId;
            }
            public String getFunctionId() {
                return FunctionId;
            }

            public void setPermission(String Permission) {
                this.Permission = Permission;
            }
            public String getPermission() {
                return Permission;
            }

            public void setClientId(String ClientId) {
                this.ClientId = ClientId;
            }
            public String getClientId() {
                return ClientId;
            }

            @JSONField(serialize = false)
            public List<Integer> getPermissionValues() {
                return PermissionValues;
            }
        }
    }
}
