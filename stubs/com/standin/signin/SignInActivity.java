/*
 * Stand-in sign-in screen shared by the sign-in stand-ins (Facebook, Google, ...) and the Facebook
 * share/game-request stand-ins. Built in code: a title, an EditText for an id, one for a token, OK
 * and Cancel. OK returns RESULT_OK with the typed id and token; Cancel (or Back) RESULT_CANCELED.
 * Views carry the tags "id", "token", "ok" and "cancel".
 */
package com.standin.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInActivity extends Activity {

    public static final String EXTRA_TITLE = "standin.signin.title";
    public static final String EXTRA_ID = "standin.signin.id";
    public static final String EXTRA_TOKEN = "standin.signin.token";

    public static Intent intent(Context context, String title) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_TITLE, title);
    }

    private EditText idEdit;
    private EditText tokenEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);

        idEdit = field("id");
        root.addView(idEdit);
        tokenEdit = field("token");
        root.addView(tokenEdit);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setTag("ok");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_ID, idEdit.getText().toString().trim())
                        .putExtra(EXTRA_TOKEN, tokenEdit.getText().toString().trim()));
                finish();
            }
        });
        root.addView(ok);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setTag("cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);

        setContentView(root);
    }

    private EditText field(String name) {
        EditText edit = new EditText(this);
        edit.setHint(name);
        edit.setTag(name);
        edit.setSingleLine(true);
        return edit;
    }
}
