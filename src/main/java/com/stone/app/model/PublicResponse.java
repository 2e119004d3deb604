/*
 * Minimal reply shape; success is false whenever the JSON lacks it.
 */
package com.stone.app.model;

public class PublicResponse {

    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
