/*
 * Holds a role, with an id and a name, for child accounts, and identifies it by roleId alone.
 * equals and hashCode both use only roleId and treat two null ids as equal, so instances can serve
 * as set members or list lookups by id even when roleName differs.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChildAccountRule implements Serializable {
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("role_id")
    private String roleId;

    public ChildAccountRule(String roleId){
        this.roleId=roleId;
    }

    public ChildAccountRule(){

    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj==null){
            return false;
        }
        if(obj instanceof ChildAccountRule){
            ChildAccountRule account=(ChildAccountRule) obj;
            // Null-safe comparison where null matches only null; for example, two roles with id
            // "3" are equal whatever their names.
            if(getRoleId()==null ? account.getRoleId()==null : getRoleId().equals(account.getRoleId())){
                return true;
            }else{
                return false;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return roleId==null ? 0 : roleId.hashCode();
    }
}
