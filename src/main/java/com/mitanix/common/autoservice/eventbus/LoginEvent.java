/*
 * Value holder carrying one user name, set by the constructor and left publicly mutable.
 */
package com.mitanix.common.autoservice.eventbus;

public class LoginEvent {

    public String userName;

    public LoginEvent(String userName) {
        this.userName = userName;
    }
}
