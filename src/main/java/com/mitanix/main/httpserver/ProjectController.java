/*
 * Returns a fixed text, or a forward string that points to /project/info.
 */
package com.mitanix.main.httpserver;

public class ProjectController {

    public String newInfo() {
        return "I am new api.";
    }

    public String oldInfo() {
        return "forward:/project/info";
    }

}
