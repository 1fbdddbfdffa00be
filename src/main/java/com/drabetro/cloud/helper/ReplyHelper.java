/*
 * Turns a reply error into user feedback and checks file lists for a path. showError takes the
 * info JSON from a CmsException and formats it into a quoted word list with formatSensitiveWords.
 * It then shows that list in an alert dialog through showSensitiveWordsDialog. It falls back to a
 * toast of the wrapped throwable's message when either step throws or yields nothing.
 * containsFilePath and containsFile look up a path or URL among FileEntity items.
 */
package com.drabetro.cloud.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitiveInfo;
import com.drabetro.ctmediacloud.base.CmsException;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

public class ReplyHelper {

    public static void showSensitiveWordsDialog(Context context, String sensitiveWords) throws Exception {
        if (TextUtils.isEmpty(sensitiveWords)) {
            // A null or empty list from formatSensitiveWords ends up here, and the exception sends
            // showError to its toast fallback instead of showing an empty dialog.
            throw new Exception();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, com.chad.library.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The resource string is used as a format pattern with the joined words as its single
        // argument.
        builder.setMessage(String.format(context.getResources().getString(R.string.commit_reply_success_but_sensitive_words_notice), sensitiveWords))
                .setPositiveButton(context.getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static String formatSensitiveWords(String jsonData) throws Exception {
        String content = "";
        ReplySensitiveInfo replySensitiveInfo = FastJsonTools.createJsonBean(jsonData, ReplySensitiveInfo.class);
        // A null return here is not an error by itself; the caller passes it on and the dialog
        // step then throws.
        if (replySensitiveInfo == null || replySensitiveInfo.getInfo() == null || replySensitiveInfo.getInfo().size() <= 0) {
            return null;
        }
        for (int j = 0; j < replySensitiveInfo.getInfo().size(); j++) {
            // The first entry is always quoted, even when empty; later empty entries are skipped.
            // For example, info ["foo", "", "bar"] yields "foo"、"bar", each word in double quotes
            // and joined by the 、 mark.
            if (j == 0) {
                content = "\"" + replySensitiveInfo.getInfo().get(j) + "\"";
            } else {
                if (!TextUtils.isEmpty(replySensitiveInfo.getInfo().get(j))) {
                    content += "、\"" + replySensitiveInfo.getInfo().get(j) + "\"";
                }
            }
        }
        return content;
    }

    public static boolean containsFilePath(List<FileEntity> result, String addPath) {
        return containsFile(result, addPath, false);
    }

    public static boolean containsFile(List<FileEntity> result, String addPath, boolean isRemovePath) {
        // An empty addPath counts as already present, so callers treat it as nothing to add.
        if (TextUtils.isEmpty(addPath)) {
            return true;
        }
        if (result == null || result.size() == 0) {
            return false;
        }
        for (int i = 0; i < result.size(); i++) {
            // With isRemovePath the URL field is compared instead of the local path, matching
            // entries that have already been uploaded.
            String path = isRemovePath ? result.get(i).getUrl() : result.get(i).getPath();
            // Matching is an exact, case-sensitive string comparison, and empty entries never
            // match.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(addPath) && path.equals(addPath)) {
                return true;
            }
        }
        return false;
    }

    public static void showError(Context context, Throwable throwable) {
        if (throwable instanceof CmsException) {
            try {
                String sensitiveWords = ReplyHelper.formatSensitiveWords(((CmsException) throwable).getInfo());
                ReplyHelper.showSensitiveWordsDialog(context, sensitiveWords);
            } catch (Exception e) {
                e.printStackTrace();
                // The toast uses the message of the throwable wrapped inside the CmsException, not
                // the CmsException's own message.
                ToastUtils.show(context, ((CmsException) throwable).getThrowable().getMessage());
            }
        } else {
            ToastUtils.show(context, throwable.getMessage());
        }
    }

}
