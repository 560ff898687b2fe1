/*
 * Two-method callback: onSuccess receives response text, onFailure an error message.
 */
package com.lanravik.smartpilot.base;

public abstract class BaseHttpCallBack {
    public abstract void onSuccess(String response);
    public abstract void onFailure(String errorMessage);
}
