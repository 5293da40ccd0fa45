/*
 * Plain mutable holder for one customer search result: logo, group name, customer name and ID,
 * each set and read through its own accessor with no checks, so every getter returns null until
 * its setter has run.
 */
package com.galvito.pilaipiwang.model.groupmanager;

public class SearchCustomer {

    private String userLogo;
    private String groupName;
    private String customerName;
    private String customerID;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }
}
