/*
 * A custom dialog for picking repeat days, with seven day labels that toggle on tap and two radios
 * choosing between every day and selected days. Taps update per-day flags and string pieces, and
 * every tap rebuilds weekStr from them; getData reads the radio state and returns either weekStr
 * or the full week. Mode and screen width must be set before the dialog is first shown, because
 * onCreate reads them once to choose the button row and size the view.
 */
package com.welrarix.uc.shome.view.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

public class DialogSecondShow extends Dialog implements
		android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private View view;
	private EditText homeName;
	private LinearLayout single;
	private LinearLayout multi;
	private Button button;
	private Button positive;
	private Button negative;
	private RadioButton radioWeek;
	private RadioButton radioDay;

	private int screenWidth;

	/**
	 * Read only in configDialog, which runs during onCreate on first show.
	 */
	private int mMode = 0;
	private int mContentMode = 0;

	public static final int TAG_SINGLE_MODE = 0;
	public static final int TAG_MULTI_MODE = 1;

	public static final int TXT_TEXT_MODE = 0;
	public static final int TXT_EDIT_MODE = 1;

	protected int screenHeight;

	String txt;

	/**
	 * True while the week radio is checked; the radio listeners keep it in step.
	 */
	boolean state = false;
	/**
	 * Each dayState flag is true while that day is unselected, so the next tap selects it.
	 */
	boolean sevenState = true;
	boolean oneState = true;
	boolean twoState = true;
	boolean threeState = true;
	boolean fourState = true;
	boolean fiveState = true;
	boolean sixState = true;

	/**
	 * Each piece is either empty or the day number plus a comma; the comma is trimmed once after
	 * joining.
	 */
	String seven = "";
	String one = "";
	String two = "";
	String three = "";
	String four = "";
	String five = "";
	String six = "";

	/**
	 * Comma-separated selected days in the fixed order 7,1,2,3,4,5,6, or empty when none are
	 * selected.
	 */
	String weekStr = "";

	private TextView sunday;
	private TextView monday;
	private TextView tuesday;
	private TextView wendesday;
	private TextView thursday;
	private TextView friday;
	private TextView saturday;

	public DialogSecondShow(Context context, int theme) {
		super(context, theme);
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so configDialog supplies layout params when it sets the content
		// view.
		view = inflater.inflate(R.layout.shome_dialog_second_show, null);
		initView();
	}

	private void initView() {
		sunday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_seven);
		monday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_one);
		tuesday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_two);
		wendesday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_three);
		thursday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_four);
		friday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_five);
		saturday = (TextView) view
				.findViewById(R.id.shome_sensor_setting_week_six);
		homeName = (EditText) view.findViewById(R.id.shome_dialog_input_name);
		single = (LinearLayout) view.findViewById(R.id.shome_dialog_single_control);
		multi = (LinearLayout) view.findViewById(R.id.shome_dialog_control);
		button = (Button) view.findViewById(R.id.shome_dialog_single_cancel);
		positive = (Button) view.findViewById(R.id.shome_dialog_control_send);
		negative = (Button) view.findViewById(R.id.shome_dialog_control_cancel);
		radioWeek = (RadioButton) view.findViewById(R.id.radio_week);
		radioDay = (RadioButton) view.findViewById(R.id.radio_day);
		// Set before listeners exist, so no callback fires; state stays false to match the checked
		// day radio.
		radioWeek.setChecked(false);
		radioDay.setChecked(true);
		// Attaches the radio listeners now, so state follows the radios before getData's first call.
		checkDate();
		sunday.setOnClickListener(this);
		monday.setOnClickListener(this);
		tuesday.setOnClickListener(this);
		wendesday.setOnClickListener(this);
		thursday.setOnClickListener(this);
		friday.setOnClickListener(this);
		saturday.setOnClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configDialog();
	}

	private void configDialog() {

		// Only single mode changes visibility; any other mode keeps the layout as inflated.
		if (mMode == TAG_SINGLE_MODE) {
			single.setVisibility(View.VISIBLE);
			multi.setVisibility(View.GONE);
		}

		// For example, a width of 1080 gives 864 pixels; if setScreenWidth was never called the
		// width is 0.
		int dialogWidth = (int) (screenWidth * 0.8);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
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

	public void setContentMode(int mContentMode) {
		this.mContentMode = mContentMode;
	}

	public void setName(String name) {
		this.homeName.setText(name);
	}

	public String getName() {
		return homeName.getText().toString();
	}

	/**
	 * The single-mode button; setPositive and setNegative fill the two-button row shown in other
	 * modes.
	 */
	public void setButton(int titleId, android.view.View.OnClickListener l) {
		button.setText(titleId);
		button.setOnClickListener(l);
	}

	public void setPositive(int titleId, android.view.View.OnClickListener l) {
		positive.setText(titleId);
		positive.setOnClickListener(l);
	}

	public void setNegative(int titleId, android.view.View.OnClickListener l) {
		negative.setText(titleId);
		negative.setOnClickListener(l);
	}

	/**
	 * Installs both radio listeners and reports state; calling it again only replaces the
	 * listeners with equivalent ones.
	 */
	public Boolean checkDate() {
		radioWeek
				.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Unchecking the other radio fires its listener with isChecked false,
							// which does nothing, so exactly one radio stays checked and state is
							// set once.
							radioWeek.setChecked(true);
							radioDay.setChecked(false);
							state = true;
						}
					}
				});
		radioDay
				.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							radioWeek.setChecked(false);
							radioDay.setChecked(true);
							state = false;
						}
					}
				});
		return state;
	}

	public String getData() {
		// checkDate reinstalls the listeners but does not change state, so this just reads the
		// current radio choice.
		if (checkDate()) {
			return weekStr;
		} else {
			// Day mode ignores the tapped days and returns the full week, Sunday written as 7 and
			// first.
			txt = "7,1,2,3,4,5,6";
			return txt;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view hit default and still rebuild weekStr below, which leaves it
		// unchanged.
		switch (v.getId()) {
		case R.id.shome_sensor_setting_week_seven:
			// A first tap selects the day and turns it light blue; the next tap clears it back to
			// white.
			if (sevenState) {
				seven = "7,";
				sunday.setBackgroundResource(R.color.shome_light_blue);
				sevenState = false;
				break;
			}
			seven = "";
			sunday.setBackgroundResource(R.color.shome_white);
			sevenState = true;
			break;
		case R.id.shome_sensor_setting_week_one:
			if (oneState) {
				one = "1,";
				monday.setBackgroundResource(R.color.shome_light_blue);
				oneState = false;
				break;
			}
			one = "";
			monday.setBackgroundResource(R.color.shome_white);
			oneState = true;
			break;
		case R.id.shome_sensor_setting_week_two:
			if (twoState) {
				two = "2,";
				tuesday.setBackgroundResource(R.color.shome_light_blue);
				twoState = false;
				break;
			}
			two = "";
			tuesday.setBackgroundResource(R.color.shome_white);
			twoState = true;
			break;
		case R.id.shome_sensor_setting_week_three:
			if (threeState) {
				three = "3,";
				wendesday.setBackgroundResource(R.color.shome_light_blue);
				threeState = false;
				break;
			}
			three = "";
			wendesday.setBackgroundResource(R.color.shome_white);
			threeState = true;
			break;
		case R.id.shome_sensor_setting_week_four:
			if (fourState) {
				four = "4,";
				thursday.setBackgroundResource(R.color.shome_light_blue);
				fourState = false;
				break;
			}
			four = "";
			thursday.setBackgroundResource(R.color.shome_white);
			fourState = true;
			break;
		case R.id.shome_sensor_setting_week_five:
			if (fiveState) {
				five = "5,";
				friday.setBackgroundResource(R.color.shome_light_blue);
				fiveState = false;
				break;
			}
			five = "";
			friday.setBackgroundResource(R.color.shome_white);
			fiveState = true;
			break;
		case R.id.shome_sensor_setting_week_six:
			if (sixState) {
				six = "6,";
				saturday.setBackgroundResource(R.color.shome_light_blue);
				sixState = false;
				break;
			}
			six = "";
			saturday.setBackgroundResource(R.color.shome_white);
			sixState = true;
			break;
		default:
			break;
		}
		// Pieces join in fixed order whatever the tap order: selecting Monday and then Sunday
		// gives "7,1," and then "7,1" after the trim.
		weekStr = seven + one + two + three + four + five + six;
		// Drop the trailing comma, if any day is selected
		if (weekStr.length() > 0) {
			weekStr = weekStr.substring(0, weekStr.length() - 1);
		}
	}

}
