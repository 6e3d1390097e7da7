/*
 * Lets a user send a feedback message to the app's administration as a POST to the site's
 * users_feedback.php endpoint. Pressing the send menu item validates the inputs, then asks
 * Firebase Messaging for a token; only when it arrives does onTokenReceived store it and call
 * submitNote, which hides the keyboard, shows progress and has postFeedback queue a Volley
 * request. The reply goes to handleResponse or handleError, and both hide the progress dialog.
 * Requests carry the tag "SEND_NOTES" so onDestroy can cancel any still pending.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norrovik.SamaaAden.R;

import network.RequestQueueHolder;

import utils.DeviceUtils;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

/**this activity opens when the user send feedback*/
public class AC_SEND_NOTES extends BaseActivity {

    private TextView userNameView;
    private EditText senderNameInput;
    private EditText senderEmailInput;
    private EditText messageInput;
    private AppCompatSpinner branchSpinner;

    /**
     * Read from prefs in onCreate; "-1" marks a user with no stored id and is sent to the server
     * as is.
     */
    private String userId = "";
    /**
     * Empty until the Firebase token arrives; submitNote runs only after it is set.
     */
    private String tokenId = "";

    /**<p>this method init views</p>*/
    private void initViews(){
        userNameView = findViewById(R.id.TV_USER_NAME);
        senderNameInput = findViewById(R.id.sender_name);
        senderEmailInput = findViewById(R.id.sender_email);
        messageInput = findViewById(R.id.message);
        branchSpinner=findViewById(R.id.sp1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "مراسلة إدارة التطبيق";
        super.onCreate(savedInstanceState);
        //get userID
        userId = prefs.getString("REF_USER_ID", "-1");
        initViews();
        // Both branches show the name input and hide the user name view and email field; a stored
        // id also hides divider8 and changes the message hint.
        if (userId.equals("-1")) {

            userNameView.setVisibility(View.GONE);
            senderEmailInput.setVisibility(View.GONE);
            senderNameInput.setVisibility(View.VISIBLE);
        } else {
            senderNameInput.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
            senderEmailInput.setVisibility(View.GONE);
            findViewById(R.id.divider8).setVisibility(View.GONE);
            messageInput.setHint("النص");
        }
        // When the build has branches, the spinner lists SCHOOL_BRANS and postFeedback sends the
        // selected position plus one, so branch ids start at 1 and 0 means no branch.
        if (getResources().getBoolean(R.bool.is_HAS_BRANS)){
            findViewById(R.id.sp_container).setVisibility(View.VISIBLE);
            String[] data=  getResources().getStringArray(R.array.SCHOOL_BRANS);
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item,data);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            branchSpinner.setAdapter(adapter);

        }else{
            findViewById(R.id.sp_container).setVisibility(View.GONE);
        }
        senderNameInput.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        // useAlternateIcons picks a second send icon; otherwise the menu's own icon stays.
        if (DeviceUtils.useAlternateIcons(this)) {
            menu.findItem(R.id.action_send).setIcon(R.drawable.ic_send2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering a late response or error to the handlers
        // of this destroyed activity.
        RequestQueueHolder.getInstance(getApplicationContext()).cancelAll("SEND_NOTES");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Checks run in order, name then message; the name is required only while its input is
        // visible, and the first failure shows a toast, focuses that field and sends nothing.
        if (item.getItemId() == R.id.action_send) {
            //when user submit send notes data
            //validate sender name
            if (senderNameInput.getVisibility() == View.VISIBLE && senderNameInput.getText().length() == 0) {
                showToast("يجب إدخال اسم المرسل");
                senderNameInput.requestFocus();
                return super.onOptionsItemSelected(item);
            }
            //validate message
            if (messageInput.getText().length() == 0) {
                showToast("يجب إدخال النص");
                messageInput.requestFocus();
                return super.onOptionsItemSelected(item);
            }
            // ask for firebase token
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(this, token -> onTokenReceived(token));

        }
        return super.onOptionsItemSelected(item);
    }

    /**<p>this method stores the token and submits the note</p>*/
    private void onTokenReceived(String mToken) {
        // Called from a token listener registered with this activity, which Firebase removes when
        // the activity stops, so a token arriving after that never triggers a send.
        tokenId = mToken;
        submitNote();
    }

    /***
     * <p> this method submit note data to the server</p>**/
    private void submitNote() {

        //dismiss the keyboard
        View v = getCurrentFocus();
        // The keyboard is dismissed through the focused view's window token; with nothing focused
        // it is left alone.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        //show progress dialog
        showProgress("ارسال الرسالة ...");
        //sent data to server
        postFeedback(getResources().getString(R.string.website_base) + "json/users_feedback.php");

    }


    /**
     * This method make a post request to the server
     *
     * @param mUrl the full url for feedback
     */
    private void postFeedback(String mUrl) {
        try {
            byte branchId=0;
            if (getResources().getBoolean(R.bool.is_HAS_BRANS)){
                // Spinner position 0 becomes branch id 1; the byte holds positions up to 126
                // before the cast wraps.
                branchId=(byte)(branchSpinner.getSelectedItemPosition()+1);
            }
            JSONObject j = new JSONObject();
            j.put("na", "YOUR_APP_KEY");
            j.put("app_version", 10);
            j.put("user_id", userId);
            j.put("android_id", DeviceUtils.getAndroidId(this));
            j.put("token_id", tokenId);
            j.put("bran_id", branchId);
            j.put("user_name", senderNameInput.getText().toString());
            j.put("message", messageInput.getText().toString());
            Request<JSONObject> postRequest = new JsonObjectRequest(Request.Method.POST,
                    mUrl,
                    j, this::handleResponse, this::handleError);
            // Volley waits 10 seconds, retries once, and with a multiplier of 1 doubles the
            // timeout, so the retry waits 20 seconds and a failure surfaces after about 30.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1f));
            postRequest.setTag("SEND_NOTES");
            // Caching is off so no stored reply is reused for a send.
            postRequest.setShouldCache(false);
            RequestQueueHolder.getInstance(getApplicationContext()).addToRequestQueue(postRequest);

        } catch (Exception ignored) {

        }
    }

    /**
     * <p>this method handle response from the server</p>
     *
     * @param response th response message from server
     */
    private void handleResponse(JSONObject response) {

        try {
            progressDialog.hide();
            // A missing "result" or "message" key throws, and the catch shows the generic failure
            // message.
            String result = response.getString("result");

            // Only a case-insensitive "OK" counts as success: it opens AC_OK with a confirmation
            // and closes this form; any other result shows the server's own message.
            if (result.equalsIgnoreCase("OK")) {

                Intent intent = new Intent(this, AC_OK.class);
                intent.putExtra("message", "تمت عملية الإرسال بنجاح");
                startActivity(intent);
                finish();
            } else {
                showMessage(this, response.getString("message"));

            }
        } catch (Exception ignored) {
            showMessage(this, "لم تتم عملية الارسال بنجاح");
        }

    }

    /**
     * <p>this method handle error</p>
     *
     * @param error error message
     */
    private void handleError(VolleyError error) {
        progressDialog.hide();
        // Only connection loss, server errors and timeouts produce feedback; other Volley errors
        // just close the progress dialog.
        if (error instanceof NoConnectionError) {
            Snackbar.make(messageInput,
                    "جهازك غير متصل بشبكة الانترنت", Snackbar.LENGTH_LONG)
                    .show();
            //on server error show alert dialog
        } else if (error instanceof ServerError) {
            showMessage(this, "لم تتم عملية الارسال بنجاح");
        } else if (error instanceof TimeoutError) {
            Snackbar.make(messageInput,
                    "انتهى وقت الطلب يرجى اعادة المحاولة", Snackbar.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_send_notes;
    }
}
