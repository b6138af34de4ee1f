package com.tordabex.activity.barcode;

/*
 * STAND-IN for the camera barcode scanner (a device we do not have here).
 * It shows a text field and an OK button; OK finishes with RESULT_OK and the typed
 * code as the "barcode" extra, which is what the real scanner hands back.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SimpleBarcodeScannerActivity extends Activity {

    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeView = new EditText(this);
        codeView.setHint("Barcode");
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("barcode", codeView.getText().toString()));
                finish();
            }
        });
        layout.addView(codeView);
        layout.addView(okButton);
        setContentView(layout);
    }
}
