/*
 * Checks a remote record for a newer version and, when one exists, opens ActivityUpdate with its
 * details. onHandleIntent reads the code name and current version code from the intent.
 * fetchUpdateJson builds a request from the code name and returns the reply as text. That text is
 * parsed as a JSON array whose first element is compared by version_code.
 */
package com.melledex.Update;

import a.q;
import a.w;
import a.z;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends IntentService {

    private w httpClient = new w();

    public UpdateService(){
        super("UpdateCheck");
    }

    private String fetchUpdateJson(String codeName) throws IOException {

        q formBody = new q.a_2()
                .a("t", codeName).a();

        z request = new z.a_2()
                .a("https://www.updates.example/developer/json_update.php")
                .a(formBody)
                .a();

        return httpClient.a(request).a().e().d();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String CODE_NAME = intent.getStringExtra("APP_CODE_NAME");
            // A missing extra gives -1, so any version_code of 0 or more counts as newer.
            int CURRENT_VERSION_CODE = intent.getIntExtra("CURRENT_VERSION_CODE",-1);
            String jsonResult = fetchUpdateJson(CODE_NAME);
            JSONArray array = new JSONArray(jsonResult);
            // Only the first element is read; an empty array throws JSONException, which the catch
            // below logs.
            JSONObject obj = array.getJSONObject(0);
            if (CURRENT_VERSION_CODE < obj.getInt("version_code")) {
                // These extra keys must match those ActivityUpdate.onCreate reads; the new-task
                // flag is required because a service, not an activity, starts it.
                Intent i = new Intent(this , ActivityUpdate.class);
                i.putExtra("INTENT_NEW_VERSION_NAME" , obj.getString("version_name"));
                i.putExtra("INTENT_UPDATE_DESC" , obj.getString("description"));
                i.putExtra("INTENT_UPDATE_DL_LINK" , obj.getString("download_link"));
                i.putExtra("INTENT_UPDATE_IS_FORCED" , obj.getInt("is_forced"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } catch (IOException | JSONException e) {
            Log.e("update_service" ,"Error in parsing JSON update : " + e.getMessage());
            e.printStackTrace();
        }
        stopSelf();
    }

}
