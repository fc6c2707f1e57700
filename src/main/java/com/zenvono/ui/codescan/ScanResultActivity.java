/*
 * Shows the text of a scan that was not a web URL. onCreate replaces SimpleActivity's layout with
 * its own, then sets up the title and back action, reads the "scanResult" extra written by the
 * scanner, and puts it in a TextView.
 */
package com.zenvono.ui.codescan;

import android.os.Bundle;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.ui.classes.SimpleActivity;

public class ScanResultActivity extends SimpleActivity {

	private TextView resultText;
	private ActionBar actionBar2;
	private String resultString;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanresult);

		// The order matters: displayResult needs both the view found here and the string read
		// next.
		initViews();
		readIntent();
		displayResult();

	}

	private void displayResult() {
		resultText.setText(resultString);

	}

	private void readIntent() {
		extras = new Bundle();
		// The new Bundle is replaced at once by the intent's extras, so the value read below comes
		// only from the launching intent.
		extras = this.getIntent().getExtras();
		resultString = extras.getString("scanResult");
	}

	private void initViews() {
		resultText = (TextView) findViewById(R.id.textView_scanResult);
		actionBar2 = (ActionBar) findViewById(R.id.actionbar);
		actionBar2.setDisplayTitleEnabled(true);
		actionBar2.setTitle(R.string.scanresult);
		actionBar2.setHomeAction(new ScanResultActivity$ButtonBack(this));

	}
}
