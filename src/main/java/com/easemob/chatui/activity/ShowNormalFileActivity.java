/*
 * Downloads the file attached to a chat message and opens it. The FileMessageBody comes from the
 * msgbody intent extra, and EMChatManager fetches its remote URL to its local path, given a map
 * that holds share-secret when the body has a secret. Each callback posts its work through
 * runOnUiThread before touching views. Progress updates the bar; success opens the file and
 * finishes; error deletes the local file, shows a toast and finishes.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载并且显示文件
 * 
 */
public class ShowNormalFileActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Local target path: onSuccess opens it and onError deletes it.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easemod_activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        final FileMessageBody fileBody = (FileMessageBody) this.getIntent()
                .getParcelableExtra("msgbody");
        // getLocalUrl serves both as this File and as the download destination, so both refer to
        // the same path.
        file = new File(fileBody.getLocalUrl());
        Map<String, String> maps = new HashMap<String, String>();
        // The secret is added only when non-empty; otherwise an empty map is passed.
        if (!TextUtils.isEmpty(fileBody.getSecret())) {
            maps.put("share-secret", fileBody.getSecret());

        }
        EMChatManager.getInstance().downloadFile(fileBody.getRemoteUrl(),
                fileBody.getLocalUrl(), maps, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                FileUtils.openFile(file,
                                        ShowNormalFileActivity.this);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress,
                            final String status) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });

                    }

                    @Override
                    public void onError(int error, final String msg) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Checking exists and isFile means a missing path or a directory
                                // is not deleted.
                                if (file != null && file.exists()
                                        && file.isFile()) {
                                    file.delete();
                                }
                                String st1 = getResources().getString(
                                        R.string.Failed_to_download_file);
                                // Duration 0 is Toast.LENGTH_SHORT; the text is the resource
                                // string followed directly by the error message.
                                Toast.makeText(ShowNormalFileActivity.this,
                                        st1 + msg, 0).show();
                                finish();

                            }
                        });

                    }
                });
    }

}
