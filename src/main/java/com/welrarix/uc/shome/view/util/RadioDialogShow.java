/*
 * Message or name-input dialog with either one button or a two-button row, built from a layout
 * inflated in the constructor so text and listener setters work before it is shown. setMode and
 * setContentMode only record choices. configDialog applies them and the width during onCreate,
 * which runs on first show, so they must be set before then.
 */
package com.welrarix.uc.shome.view.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

public class RadioDialogShow extends Dialog {

	/**
	 * TAG_* values go to setMode and TXT_* values go to setContentMode; the two pairs share the
	 * numbers 0 and 1 but are separate settings.
	 */
	public static final int TAG_SINGLE_MODE = 0;
	public static final int TAG_MULTI_MODE = 1;
	public static final int TXT_TEXT_MODE = 0;
	public static final int TXT_EDIT_MODE = 1;
	private int screenWidth;
	private int mMode = TAG_SINGLE_MODE;
	private int mContentMode = TXT_TEXT_MODE;
	private LayoutInflater inflater;
	private View view;
	private TextView title;
	private TextView message;
	private EditText homeName;
	private Button button;
	private LinearLayout multi;
	private LinearLayout single;
	private Button positive;
	private Button negative;

	protected int screenHeight;


	public RadioDialogShow(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.shome_dialog_show, null);

		initView();
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.shome_dialog_title);
		message = (TextView) view.findViewById(R.id.shome_dialog_message);
		homeName = (EditText) view.findViewById(R.id.shome_dialog_input_name);
		single = (LinearLayout) view.findViewById(R.id.shome_dialog_single_control);
		multi = (LinearLayout) view.findViewById(R.id.shome_dialog_control);
		button = (Button) view.findViewById(R.id.shome_dialog_single_cancel);
		positive = (Button) view.findViewById(R.id.shome_dialog_control_send);
		negative = (Button) view.findViewById(R.id.shome_dialog_control_cancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configDialog();
	}

	private void configDialog() {
		// Any mode other than TAG_SINGLE_MODE switches to the two-button row; in single mode,
		// visibility is left as the layout defines it.
		if(mMode != TAG_SINGLE_MODE){
			single.setVisibility(View.GONE);
			multi.setVisibility(View.VISIBLE);
			
		}
		// Any content mode other than TXT_TEXT_MODE swaps the message for the editable name field.
		if(mContentMode != TXT_TEXT_MODE){
			message.setVisibility(View.GONE);
			homeName.setVisibility(View.VISIBLE);
		}
		
		// Width is 80% of the value passed to setScreenWidth; for example, 720 gives 576.
		int dialogWidth = (int) (screenWidth * 0.8);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
	}

	public void setScreenWidth(int width) {
		screenWidth = width;
	}
	
	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public void setMode(int mode) {
		this.mMode = mode;
	}

	public void setContentMode(int mode) {
		this.mContentMode = mode;
	}

	/**
	 * Overrides Dialog.setTitle to write into the layout's own title view rather than the window
	 * title.
	 */
	@Override
	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setName(String name) {
		homeName.setText(name);
	}

	/**
	 * Reads the edit field whatever the content mode, so it holds only what setName or the user
	 * put there.
	 */
	public String getName() {
		return homeName.getText().toString();
	}

	public void setMessage(int resId) {
		message.setText(resId);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}


	/**
	 * Fills the single button, whose row is hidden when the mode is not single; setPositive and
	 * setNegative fill the two-button row.
	 */
	public void setButton(final int resId, final View.OnClickListener onClickListener){
		button.setText(resId);
		button.setOnClickListener(onClickListener);
	}
	
	public void setPositive(final int resId, final View.OnClickListener onClickListener){
		positive.setText(resId);
		positive.setOnClickListener(onClickListener);
	}
	
	public void setNegative(final int resId, final View.OnClickListener onClickListener){
		negative.setText(resId);
		negative.setOnClickListener(onClickListener);
	}

}
