/*
 * Receives version-check and APK download results from the update tasks.
 */
package app.payment.update;

public interface DownloadCallback {

    void onVersionReceived(int version);

    void onDownloadSuccess();

    void onDownloadFailed(String error);
}
