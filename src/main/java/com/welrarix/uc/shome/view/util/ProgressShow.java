/*
 * Progress dialog whose layout is inflated in the constructor, so setMessage works before the
 * dialog is shown. onCreate then sizes the content to 80% of the width given to setScreenWidth.
 */
package com.welrarix.uc.shome.view.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

public class ProgressShow extends Dialog {

	private int screenWidth;
	private LayoutInflater inflater;
	private View view;
	private TextView message;

	protected int screenHeight;


	public ProgressShow(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.shome_progress_show, null);

		initView();
	}


	private void initView() {
		message = (TextView) view.findViewById(R.id.shome_progress_message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configDialog();
	}

	private void configDialog() {
		// onCreate runs on first show, so setScreenWidth must be called before then; for example,
		// 1080 gives 864, and an unset width gives 0.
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

	public void setMessage(int resId) {
		message.setText(resId);
	}
}
