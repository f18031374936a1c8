/*
 * Compares name and password with the literal "123"; null or any other value gives the failure
 * message.
 */
package com.mitanix.main.httpserver;

public class UserController {

    String login(String name, String password) {
        if ("123".equals(name) && "123".equals(password)) {
            return "Login successful.";
        }
        return "Login failed.";
    }
}
