/*
 * Reads the download_confirm setting for the web view's position ID. Only when that setting equals
 * the Confirm policy's value does an OK/Cancel dialog come before the DownloadManager request;
 * otherwise the request is queued at once. The request keeps a notification visible until the
 * download completes.
 */
package com.qq.e.comm.plugin.web.handler;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.web.AdWebView;

import org.json.JSONObject;

/**
 * 由系统DownloadManager下载页面给出的应用url；广告位设置了二次确认时先弹窗确认
 */
public final class DownloadJsHandler extends JsHandler {
    private static final DownloadJsHandler INSTANCE = new DownloadJsHandler();

    private DownloadJsHandler() {
        super("download");
    }

    public static DownloadJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        final Context context = webView.getContext();
        final String url = params.optString("url");
        // A view without an AdInfoProvider looks the setting up with a null position ID.
        String posId = webView.getAdInfoProvider() == null ? null : webView.getAdInfoProvider().getPosId();
        Object policy = GDTADManager.getInstance().getSM().getDEVCodeSetting("download_confirm", posId);
        // Compares Integer objects, so a null setting counts as no confirmation, and so does any
        // non-Integer value, such as the same number stored as a String.
        if (!Integer.valueOf(DownAPPConfirmPolicy.Confirm.value()).equals(policy)) {
            download(context, url);
            return;
        }
        // The dialog is built on the view's Activity. Cancel has no listener, so it only closes
        // the dialog, and nothing is downloaded.
        new AlertDialog.Builder(webView.getActivity()).setTitle("Download this app?").setMessage(url)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the context and url captured when the message arrived, not values
                        // read at click time.
                        download(context, url);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    private static void download(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
