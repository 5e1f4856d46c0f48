/*
 * Uploads the saved book cover to the server's custom-book create call. Grade, subject and name
 * come from the launching intent, and the server's reply goes back to the caller.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import cn.solvitia.nm.app.tigu.framework.AppConfig;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;

public class CreateNewBookUploadActivity extends UploadBaseActivity {

    private static final String TAG = CreateNewBookUploadActivity.class.getSimpleName();

    @Override
    public void setDatas() {
        // Only the name is encoded, and bid is always 0. A missing extra becomes the text "null",
        // e.g. "...&gradeid=null".
        String url = "book/custom/create?" + "usrid=" + SharedUtil.getUserid(this) + 
                "&gradeid=" + getIntent().getStringExtra("gradeid") +
                "&subjectid=" + getIntent().getStringExtra("subjectid") +
                "&bid=" + 0 + "&name=" + Uri.encode(getIntent().getStringExtra("name"));
        // Sends the file at SelfProfile.getBookCoverPath(), with pb_load showing progress.
        upload(initUploadHandler(), AppConfig.SERVER_ADDRESS + "tiguAS/" + url, SelfProfile.getBookCoverPath(), pb_load);
    }
    
    @Override
    protected void handleUploadResult(Message msg) {
        // Only code 1 is handled: the response text goes back as the "content" extra with
        // RESULT_OK, and the screen closes. Other codes do nothing here.
        switch (msg.what) {
        case 1:
            Intent intent = getIntent();
            intent.putExtra("content", msg.getData().getString("response"));
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }
}
