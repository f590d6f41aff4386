/*
 * Reports how a Facebook share ended, as success, cancel or error; none of the three callbacks
 * carries any data.
 */
package com.example.sdklibrary.utils.login;

public interface FbICallback<T> {
    void onSuccess();

    void onCancel();

    void onError();
}
