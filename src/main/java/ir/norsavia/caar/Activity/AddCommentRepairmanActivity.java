/*
 * Lets the user write a comment and pick a rating for one repairman, then send both to the server.
 * The intent extras carry the repairman's id, picture, name and code; only the id goes into the
 * request, and the rest is just displayed. GoClick rejects blank text, and SendMessage posts the
 * comment with the stored user token. A 200 reply opens a dialog whose only button closes this
 * screen. Any other status or a failure is reported while the typed text stays in place, so the
 * user can send again.
 */
package ir.norsavia.caar.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.GsonBuilder;

import ir.norsavia.caar.BaseActivity;
import ir.norsavia.caar.Model.RequestSendCommentRepairman;
import ir.norsavia.caar.Model.SendComment;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.CircleImageView;
import ir.norsavia.caar.Utils.PrefUtils;
import ir.norsavia.caar.Utils.RatingBar.ScaleRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCommentRepairmanActivity extends BaseActivity
{
    //*** Global
    private static final String TAG = "AddCommentRepairmanActi";
    AddCommentRepairmanActivity mContext = AddCommentRepairmanActivity.this;
    int id;

    private ImageView imgToolbarBackground;
    private ImageView imgClose;
    private TextView txtTitle;
    private ScaleRatingBar scaleRatingBar;
    private EditText edtMessage;
    private Button btnGo;
    private Button btnCancel;
    private CircleImageView imgUser;
    private TextView txtUsername;
    private TextView txtCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment_repairman);

        initViews();

        // A missing "id" extra yields 0, which SendMessage sends unchanged.
        id = getIntent().getIntExtra("id",0);
        // The picture, name and code extras are only used for display, with the picture passed to
        // LoadPicture.
        LoadPicture(imgUser, getIntent().getStringExtra("picture"));
        txtUsername.setText(getIntent().getStringExtra("name"));
        txtCode.setText(getIntent().getStringExtra("code"));
    }


    public void GoClick(View view)
    {
        // Trimming before the length check makes whitespace-only input count as empty, and the
        // trimmed text is what gets sent.
        if (edtMessage.getText().toString().trim().length() == 0)
        {
            edtMessage.setError("متن نظر خود را وارد کنید");
            return;
        }

        SendMessage(edtMessage.getText().toString().trim());
    }
    private void SendMessage(String comment)
    {
        showProgressBar(true);
        // The header is "Bearer " plus the saved user_token, or plus an empty string when none is
        // saved. The rating is taken from the bar when the request is built.
        apiInterface.SAVE_REPAIRMAN_COMMENT(new RequestSendCommentRepairman(id, comment, scaleRatingBar.getRating()), "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<SendComment>()
        {
            @Override
            public void onResponse(Call<SendComment> call, Response<SendComment> response)
            {
                try
                {
                    // Only status 200 opens the success dialog; any other code, including another
                    // 2xx code, is treated as an error.
                    if (response.code() == 200)
                        DialogSuccess();

                    else
                    {
                        // The error body is parsed as JSON into SimpleMessage and shown with the
                        // status code. A missing body, a failed read or unparseable JSON throws
                        // into the catch below, which shows a generic toast instead.
                        SimpleMessage simpleMessage = new GsonBuilder().create()
                                .fromJson(response.errorBody().string(), SimpleMessage.class);
                        Alert("کدخطا: " + response.code() +
                                "\n" +
                                simpleMessage.getMessage());
                    }


                } catch (Exception e)
                {
                    Toast("خطا در پردازش اطلاعات");
                    Log.e(TAG, "onResponse: ", e);
                }

                // Reached on every reply path, including after a caught exception. consSplash is
                // hidden here but not in onFailure.
                showProgressBar(false);
                consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SendComment> call, Throwable t)
            {
                // Connection failures and unconvertible responses end here without touching the
                // form, so the comment can be sent again.
                Toast("خطا در اتصال به سرور");
                Log.e(TAG, "onResponse: ", t);
                showProgressBar(false);
            }
        });
    }

    private void DialogSuccess()
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success_comment);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back cannot dismiss the dialog; btnOK is the only way out.
        dialog.setCancelable(false);

        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        // The success layout shared with the product comment screen is reused here, with its
        // button text changed for this screen; the button still just finishes this activity.
        btnOK.setText("بازگشت به صفحه تعمیرکار");

        // Swallows clicks on the dialog background
        cons.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the dialog before finishing, so its window goes away with the activity
                // instead of staying attached to a finishing one.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    private void initViews()
    {
        imgToolbarBackground = findViewById(R.id.imgToolbarBackground);
        imgClose = findViewById(R.id.imgClose);
        txtTitle = findViewById(R.id.txtTitle);
        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        edtMessage = findViewById(R.id.edtMessage);
        btnGo = findViewById(R.id.btnGo);
        btnCancel = findViewById(R.id.btnCancel);
        imgUser = findViewById(R.id.imgUser);
        txtUsername = findViewById(R.id.txtUsername);
        txtCode = findViewById(R.id.txtCode);
    }
}
