package com.torleren.diyiketang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.torleren.diyiketang.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date and time picker dialog. It opens at the given time ("yyyy年MM月dd日 HH:mm"; now if that
 * does not parse) and on "设置" writes the choice into the EditText as "yyyy-MM-dd HH:mm:ss",
 * the form ChuangJianHuoDongActivity and CreateYuanwangActivity parse.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    /** The form of the initial time and of the dialog's title. */
    public static final String INIT_PATTERN = "yyyy年MM月dd日 HH:mm";
    /** The form written into the EditText. */
    public static final String RESULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final Activity activity;
    private final String initDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /** Shows the dialog; the EditText changes only when the choice is confirmed. */
    @SuppressWarnings("deprecation")
    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        Calendar calendar = Calendar.getInstance();
        if (initDateTime != null) {
            try {
                calendar.setTime(new SimpleDateFormat(INIT_PATTERN).parse(initDateTime));
            } catch (ParseException e) {
                // opens at now
            }
        }
        View layout = activity.getLayoutInflater().inflate(R.layout.util_date_time_picker, null);
        datePicker = (DatePicker) layout.findViewById(R.id.util_date_picker);
        timePicker = (TimePicker) layout.findViewById(R.id.util_time_picker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);

        ad = new AlertDialog.Builder(activity)
                .setTitle(new SimpleDateFormat(INIT_PATTERN).format(calendar.getTime()))
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputDate.setText(new SimpleDateFormat(RESULT_PATTERN).format(chosen().getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return ad;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (ad != null) {
            ad.setTitle(new SimpleDateFormat(INIT_PATTERN).format(chosen().getTime()));
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    @SuppressWarnings("deprecation")
    private Calendar chosen() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return calendar;
    }
}
