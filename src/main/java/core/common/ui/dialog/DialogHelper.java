/*
 * Each call does nothing when the Activity or dialog is null, or when the dialog is already in the
 * wanted state, so repeated show or dismiss calls are harmless.
 */
package core.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/** 显示/关闭对话框；正在结束的Activity不再处理 */
public class DialogHelper {

    public static void showDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
