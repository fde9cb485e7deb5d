/*
 * Lets the user write a comment and pick a rating for one product, then send both to the server.
 * The product id and title arrive as intent extras. GoClick rejects blank text, and SendMessage
 * posts the comment with the stored user token. A 200 reply opens a dialog whose only button
 * closes the activity. Other replies and failures are reported on this screen and the typed text
 * stays in place, so the user can send again.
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
import ir.norsavia.caar.Model.RequestSendCommentProduct;
import ir.norsavia.caar.Model.SendComment;
import ir.norsavia.caar.Model.SimpleMessage;
import ir.norsavia.caar.R;
import ir.norsavia.caar.Utils.PrefUtils;
import ir.norsavia.caar.Utils.RatingBar.ScaleRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCommentProductActivity extends BaseActivity
{
    //*** Global
    private static final String TAG = "AddCommentActivity";
    AddCommentProductActivity mContext = AddCommentProductActivity.this;
    int id;

    private ImageView imgToolbarBackground;
    private ImageView imgClose;
    private TextView txtTitle;
    private ScaleRatingBar scaleRatingBar;
    private EditText edtMessage;
    private Button btnGo;
    private Button btnCancel;
    private TextView txtNameOfProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment_product);

        initViews();

        // A missing "id" extra yields 0, which SendMessage sends unchanged.
        id = getIntent().getIntExtra("id",0);

        // A missing "title" extra makes string concatenation put the word null into the prompt.
        txtNameOfProduct.setText("دیدگاه خود را در مورد " + getIntent().getStringExtra("title") + " شرح دهید.");
    }


    public void GoClick(View view)
    {
        // Whitespace-only input counts as empty because the text is trimmed before the length
        // check. The same trimmed text is what gets sent.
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
        // The header is "Bearer " followed by the saved user_token, or by an empty string when
        // none is saved. The rating is read from the bar at the moment of sending, not when the
        // screen opened.
        apiInterface.SAVE_PRODUCT_COMMENT(new RequestSendCommentProduct(id, comment, scaleRatingBar.getRating()), "Bearer " + PrefUtils.getFromPrefs(mContext, "user_token", "")).enqueue(new Callback<SendComment>()
        {
            @Override
            public void onResponse(Call<SendComment> call, Response<SendComment> response)
            {
                try
                {
                    // Only status 200 counts as success; any other code, including another 2xx
                    // code, goes to the error branch.
                    if (response.code() == 200)
                        DialogSuccess();

                    else
                    {
                        // The error body is parsed as JSON into SimpleMessage and shown together
                        // with the status code. A missing body, a failed read or JSON that does
                        // not parse throws and lands in the catch below.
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

                // Runs after both branches and after a caught exception, so the progress bar is
                // cleared whenever a reply arrives. consSplash is hidden here but not in
                // onFailure.
                showProgressBar(false);
                consSplash.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SendComment> call, Throwable t)
            {
                // Connection failures and responses Retrofit cannot convert end here, and the
                // typed comment stays in the field.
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
        // Back cannot dismiss this dialog, so btnOK is the only way out of it.
        dialog.setCancelable(false);

        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        Button btnOK = dialog.findViewById(R.id.btnOK);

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
                // Closes the dialog window first, then finishes the activity, so the dialog is not
                // left attached to a finishing activity.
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
        txtNameOfProduct = findViewById(R.id.txtNameOfProduct);
    }
}
