/*
 * A general message or input dialog built from one inflated layout, with a title, a message text,
 * a name field and two possible button rows. Callers set mode, content mode and screen width, then
 * show it; onCreate runs configDialog once on first show, which picks the button row and the
 * message or name field and sizes the view. Text and button listeners can be set at any time,
 * because initView finds every child view in the constructor.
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

public class DialogShow extends Dialog {
	
	private LayoutInflater inflater;
	private View view;
	private TextView title;
	private TextView message;
	private EditText homeName;
	private LinearLayout single;
	private LinearLayout multi;
	private Button button;
	private Button positive;
	private Button negative;

	private int screenWidth;

	private int mMode = 0;
	private int mContentMode = 0;

	public static final int TAG_SINGLE_MODE = 0;
	public static final int TAG_MULTI_MODE = 1;

	public static final int TXT_TEXT_MODE = 0;
	public static final int TXT_EDIT_MODE = 1;

	protected int screenHeight;

	public DialogShow(Context context, int theme){
		super(context,theme);
		inflater = LayoutInflater.from(context);
		view=inflater.inflate(R.layout.shome_dialog_show, null);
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
	
	/**
	 * Runs on first show, so mode, content mode and width changed after that have no effect.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configDialog();
	}
	
	private void configDialog(){
		
		// Single mode shows the one-button row; otherwise both rows keep their layout visibility.
		if (mMode == TAG_SINGLE_MODE) {
			single.setVisibility(View.VISIBLE);
			multi.setVisibility(View.GONE);
		}
		// Text mode shows the message and hides the name field; edit mode leaves both as the
		// layout defines them.
		if (mContentMode == TXT_TEXT_MODE) {
			message.setVisibility(View.VISIBLE);
			homeName.setVisibility(View.GONE);
		}
		
		// Width is 80% of the stored screen width, for example 720 gives 576; height wraps the
		// content.
		int dialogWidth=(int) (screenWidth * 0.8);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setMode(int mMode) {
		this.mMode = mMode;
	}

	public void setContentMode(int contentMode) {
		this.mContentMode = contentMode;
	}

	/**
	 * Writes to the layout's own title view, not the window title that Dialog.setTitle sets.
	 */
	public void setTitle(int resId) {
		title.setText(resId);
	}
	
	/**
	 * A String argument binds to this overload, which also writes to the layout's title view.
	 */
	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setName(String name) {
		this.homeName.setText(name);
	}
	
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
	 * Fills the single-mode button; setPositive and setNegative fill the two-button row.
	 */
	public void setButton(int titleId,  android.view.View.OnClickListener l) {
		button.setText(titleId);
		button.setOnClickListener(l);
	}

	public void setPositive(int titleId,  android.view.View.OnClickListener l) {
		positive.setText(titleId);
		positive.setOnClickListener(l);
	}

	public void setNegative(int titleId,  android.view.View.OnClickListener l) {
		negative.setText(titleId);
		negative.setOnClickListener(l);
	}
	
}
